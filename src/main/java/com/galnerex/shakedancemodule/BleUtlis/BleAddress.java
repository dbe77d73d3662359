/*
 * Wraps a Bluetooth device address string as a serializable value object whose equality, hash and
 * text form all come from the string alone, so two instances for the same address match as map
 * keys. It can be built from a BluetoothDevice or a raw string and resolved back to a
 * BluetoothDevice through the system BluetoothAdapter.
 */
package com.galnerex.shakedancemodule.BleUtlis;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Build;

import java.io.Serializable;

public class BleAddress implements Serializable {
    private final String mAddress;

   private BleAddress(String address) {
        this.mAddress = address;
    }

   public static BleAddress from(BluetoothDevice device) {
    return from(device.getAddress());
    }

  public  static BleAddress from(String address) {
        return new BleAddress(address);
    }

    @Override
   public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleAddress that = (BleAddress) o;
        // String comparison is case-sensitive, so the same address in different letter case gives
        // unequal objects.
        return mAddress.equals(that.mAddress);
    }

    public boolean equalsAddress(String address) {
        return mAddress.equals(address);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)

 public   BluetoothDevice getBluetoothDevice(BluetoothManager bluetoothManager) {
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // getAdapter returns null on a device without Bluetooth support.
        if (bluetoothAdapter == null) {
            return null;
        }

        // getRemoteDevice throws IllegalArgumentException if the stored string is not a valid
        // address.
        return bluetoothAdapter.getRemoteDevice(mAddress);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, which keeps hash-based collections consistent.
        return mAddress.hashCode();
    }

    @Override
   public String toString() {
        return mAddress;
    }
}
