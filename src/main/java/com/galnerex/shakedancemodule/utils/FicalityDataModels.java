/*
 * Mutable record that pairs a scanned BluetoothDevice and its BluetoothGatt link with display
 * state: connection flag, bond state, name, address, image index and color. The fields are public,
 * so the setters and getter are only conveniences. Nothing here keeps the fields consistent with
 * each other or with the real connection.
 */
package com.galnerex.shakedancemodule.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

public class FicalityDataModels {

    /**
     * 连接状态
     */
    public boolean mDeviceConnectState;
    /**
     *  配对状态
     */
    public int mDevicebondState;
    /**
     * 蓝牙连接的名称
     */
    public String mDeviceName;
    /**
     * 蓝牙连接的地址
     */
    public String mDeviceAddress;
    /**
     * 设备图片的
     */
    public int ficaImageIndex;
    /**
     * 颜色
     */
    public int ficaColor;
    /**
     *  BLE设备
     */
    public BluetoothDevice mDeviceBT;

    /**
     *  BLE连接
     */
    public BluetoothGatt mDeviceGattBT;




    public void setFicaImageIndex(int ficaImageIndex) {
        this.ficaImageIndex = ficaImageIndex;
    }

    public BluetoothDevice getmDeviceBT() {
        return mDeviceBT;
    }

    public void setmDevicebondState(int mDevicebondState) {
        this.mDevicebondState = mDevicebondState;
    }

    public void setmDeviceConnectState(boolean mDeviceConnectState) {
        this.mDeviceConnectState = mDeviceConnectState;
    }
}
