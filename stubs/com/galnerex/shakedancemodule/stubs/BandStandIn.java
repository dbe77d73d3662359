/*
 * Stand-in for the BLE wristbands ("bands"), which do not exist in Robolectric. A band made here
 * has a name and an address, shows up in the LE scan the app starts, accepts the GATT link the app
 * opens (service 0000ffe0 with characteristic 0000ffe1 and its 2902 descriptor), can drop that
 * link, and sends a notification when it is shaken. The BluetoothManager's connected devices are
 * kept in step, since the app asks it whether a band is still connected.
 */
package com.galnerex.shakedancemodule.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

public class BandStandIn {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;

    public BandStandIn(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Reaches every LE scan running now, as an advertisement of this band. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[] {0x02, 0x01, 0x06});
        }
    }

    /** The band's side of a new link: it offers its service and lets the app subscribe. */
    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        shadowOf(manager()).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
    }

    /** The newest link the app opened to this band, or null when it opened none. */
    public BluetoothGatt link() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /** A shake: a notification on the subscribed characteristic, carrying a few bytes. */
    public void shake() {
        BluetoothGatt gatt = link();
        BluetoothGattCharacteristic characteristic = gatt.getService(SERVICE).getCharacteristic(CHARACTERISTIC);
        characteristic.setValue(new byte[] {0x01, (byte) 0xA5, 0x3C});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    /** The band goes out of range: the link reports a disconnection. */
    public void drop() {
        removeFromManager();
        shadowOf(link()).notifyDisconnection(device.getAddress());
    }

    /** The band is back in range on its existing link. */
    public void reconnect() {
        shadowOf(manager()).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        shadowOf(link()).notifyConnection(device.getAddress());
    }

    private void removeFromManager() {
        List<?> devices = ReflectionHelpers.getField(shadowOf(manager()), "bleDevices");
        for (Iterator<?> it = devices.iterator(); it.hasNext(); ) {
            if (device.equals(ReflectionHelpers.callInstanceMethod(it.next(), "device"))) {
                it.remove();
            }
        }
    }

    private static BluetoothManager manager() {
        return (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
