/*
 * Scans for BLE devices whose names contain one of a few markers, connects to chosen ones over
 * GATT, and turns their notifications into app broadcasts. startLeScan fills BTDeviceList
 * asynchronously through mLeScanCallback, and a 10 s handler message ends the scan. connect opens
 * a GATT link and records it in BTGattList, whose order gives each device its dance id. After
 * service discovery, notifications on the RX characteristic are enabled. Each notification is
 * mapped to its device's index in BTGattList and posted to mHandler, which broadcasts it with that
 * id, and dropped links are removed from the list and reconnected.
 */
package com.galnerex.shakedancemodule.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "BleManager";
    /**
     * 停止扫描的消息
     */
    private static final int STOP_LESCAN = 0x00000022;
    /**
     * Posted from onCharacteristicChanged so that the broadcast goes out from mHandler's thread
     * rather than from the Bluetooth callback thread.
     */
    private static final int BLE_CHAR_CHANGE = 0x00000024;

    /**
     * 获取远程的设备
     */
    private BluetoothDevice mBluetoothDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    /**
     * Most recently created GATT link; getService, readCharacteristic and the public
     * setCharacteristicNotification act only on this one, while BTGattList holds every link.
     */
    private BluetoothGatt mBluetoothGatt;


    /**
     * Stops startLeScan from starting a second scan; it is cleared only in stopLeScan.
     */
    private boolean isScanning = false;  //是否扫描

    static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_BLE_SHIELD_RX = UUID.fromString("6BCA21D1-521D-4548-BF0B-208CF8CC8E9F");
    static final UUID UUID_BLE_SHIELD_SERVICE = UUID.fromString("E89EFDDA-AD17-43D5-8CA9-08024534606D");
    static final UUID UUID_BLE_SHIELD_TX = UUID.fromString("D4ED748D-49F2-4ADE-A8C5-9FBA70E68EFB");
    static final UUID UUID_BLE_LED_CONTROL = UUID.fromString("F01FC5A4-9C94-4BA7-B13D-52D639C65B46");

    /**
     * Index in BTGattList of the device that sent the last notification; each BLE_CHAR_CHANGE
     * message carries its value to mHandler's thread.
     */
    private int mDancePlayId = 0;

    /**
     * Devices found by the current scan; a new list replaces it each time a scan starts, so a list
     * returned earlier stops receiving devices.
     */
    private List<BluetoothDevice> BTDeviceList;
    /**
     * Connected GATT links in connection order; a link's position is the danceId broadcast for its
     * notifications, so removing one shifts the later ones down by one.
     */
    private List<BluetoothGatt> BTGattList;

    /**
     * Counts stopLeScan calls since the last scan start; only the first call broadcasts, so the
     * timer firing after a manual stop sends nothing more.
     */
    private int StopIcount = 0;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs BleManager.
     */
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STOP_LESCAN:
                    stopLeScan();
                    Log.i(TAG, "Scan time is up" + StopIcount);
                    break;
                case BLE_CHAR_CHANGE:
                    // Sends the id carried in arg1, the value mDancePlayId held when the
                    // notification was posted.
                    Intent mIntent = new Intent("Play_Dancing_ReceiverAction");
                    mIntent.putExtra("danceId", msg.arg1);
                    Log.i(TAG, "==mDancePlayId==" + msg.arg1);
                    mContext.sendBroadcast(mIntent);
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * 构造函数
     *
     * @param context
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BleManager(Context context) {
        mContext = context;
        // If the service is unavailable, mBluetoothAdapter and BTGattList stay null and
        // startLeScan returns null.
        final BluetoothManager mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);

        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            BTGattList = new ArrayList<BluetoothGatt>();
        }
    }

    /**
     * 开始扫描——》蓝牙
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothDevice> startLeScan() {
        if (mBluetoothAdapter == null) {
            return null;
        } else if (isScanning) {
            return BTDeviceList;
        } else {
            isScanning = true;
            StopIcount = 0;
            BTDeviceList = new ArrayList<BluetoothDevice>();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // 1000 * 10 = 10000 ms; when it fires, STOP_LESCAN calls stopLeScan through mHandler.
            // A stop still pending from an earlier scan is dropped, so it cannot end this one.
            mHandler.removeMessages(STOP_LESCAN);
            mHandler.sendEmptyMessageDelayed(STOP_LESCAN, 1000 * 10);
            // The list is returned empty and is filled later by mLeScanCallback as devices are
            // found.
            return BTDeviceList;
        }
    }

    /**
     * 停止扫描蓝牙
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopLeScan() {

        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        isScanning = false;
        // Example: the scan starts (count 0), the caller stops it early (count 1, broadcast sent),
        // then the timer fires (count 2, no broadcast).
        StopIcount++;
        if (StopIcount == 1) {
            Intent mIntent = new Intent("Stop_LeScan_BT_ReceiverAction");
            mContext.sendBroadcast(mIntent);
            Log.i(TAG, "Stop_LeScan_BT_ReceiverAction" + StopIcount);
        }
    }

    /**
     * 扫描蓝牙名字回调
     */
    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {


                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

                    Log.i(TAG, "onLeScan DeviceName----->" + device.getName());

                    // Keeps only devices whose name contains "PK", "BK" or "lhan5"; devices
                    // without a name are skipped.
                    if ((device.getName() != null)
                            && (device.getName().contains("PK")
                            || (device.getName().contains("BK"))
                            || (device.getName().contains("lhan5")))) {
                    } else {
                        return;
                    }

                    Log.i(TAG, "onLeScan DeviceUUID----->" + device.getUuids());

                    // Holds the last matching device seen; connect overwrites it with the device
                    // it is given.
                    mBluetoothDevice = device;

                    // contains uses BluetoothDevice equality, so a device that advertises
                    // repeatedly is added only once.
                    if (BTDeviceList.contains(device)) {
                        Log.i(TAG, "contains DeviceName----->" + device.getName());
                    } else {
                        if (device != null) {
                            BTDeviceList.add(device);
                            Log.i(TAG, "BTDeviceList.add(device)----->" + String.valueOf(BTDeviceList));
                        }
                    }

                }
            };

    /**
     * 连接蓝牙设备
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean connect(final BluetoothDevice device) {
        mBluetoothDevice = device;
        if (mBluetoothDevice == null) {
            Log.i(TAG, "BluetoothDevice is null");
            return false;
        }
        // autoConnect is false, so this is a direct connection attempt; its results arrive in
        // mGattCallback.
        mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);

        if (mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                Log.i(TAG, "Connect succeed");
                // The reference check keeps one entry per gatt object; a reconnect creates a new
                // object, so that link is appended at the end.
                if (!BTGattList.contains(mBluetoothGatt)) {
                    BTGattList.add(mBluetoothGatt);
                }
                return true;
            } else {
                Log.i(TAG, "Connect fail");
                return false;
            }
        } else {
            Log.i(TAG, "BlutoothGatt null");
            return false;

        }

    }

    /**
     * 获取蓝牙连接的运动数据
     */
    //GattCallback Listener
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Service discovery starts only once the link is up; onServicesDiscovered continues
            // the setup.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                Log.i(TAG, "Connected to GATT Server");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 从连接列表中移除断开的连接
                List<BluetoothGatt> remainingGattList = new ArrayList<BluetoothGatt>();
                if (BTGattList != null) {
                    for (int i = 0; i < (BTGattList.size()); i++) {
                        if (BTGattList.get(i) == gatt) {
                            Log.i(TAG, "Disconnected from GATT Server BTGattList=" + BTGattList.get(i));
                        } else {
                            remainingGattList.add(BTGattList.get(i));
                        }
                    }
                    BTGattList = remainingGattList;
                    Log.i(TAG, "Disconnected from GATT Server BTGattList=" + BTGattList);
                }
                // The dropped or failed link is closed before connect opens a new one.
                gatt.close();
                if (gatt.getDevice() != null) {
                    Log.i(TAG, "重新连接");
                    // connect creates a new BluetoothGatt. Example: with links [A, B, C], B
                    // dropping leaves [A, C]; if B reconnects, its new link is appended as [A, C,
                    // B], so its notifications now carry danceId 2.
                    connect(gatt.getDevice());
                } else {
                    Log.i(TAG, "Disconnected from GATT Server");
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                getBatteryLevel();
                Log.i(TAG, "onServiceDisCovered gatt------>" + gatt);
            } else {
                Log.i(TAG, "onServiceDisCovered status------>" + status);
            }

            Log.i(TAG, "onServiceDisCovered gatt.getServices()=------>" + gatt.getServices().iterator().toString());

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Iterator<BluetoothGattService> it = gatt.getServices().iterator();
                while (it.hasNext()) {
                    BluetoothGattService ser = it.next();
                    Log.i(TAG, "service uuid: " + ser.getUuid());
                }
                // Enables notifications on the RX characteristic of UUID_BLE_SHIELD_SERVICE and
                // then reads that characteristic once; the loops around this only log the
                // discovered UUIDs.
                BluetoothGattService gattService = gatt.getService(UUID_BLE_SHIELD_SERVICE);
                // A device that only matches the name filter may lack the service or characteristic.
                if (gattService == null) {
                    return;
                }
                Iterator<BluetoothGattCharacteristic> it2 = gattService.getCharacteristics().iterator();
                while (it2.hasNext()) {
                    BluetoothGattCharacteristic cha = it2.next();
                    Log.i(TAG, "char uuid: " + cha.getUuid());
                }
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID_BLE_SHIELD_RX);
                if (characteristic == null) {
                    return;
                }
                setCharacteristicNotification(gatt, characteristic, true);
                gatt.readCharacteristic(characteristic);

            }

        }


        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private void getBatteryLevel() {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            Log.i(TAG, "onCharacteristicRead---->" + characteristic.getValue().toString());
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            byte[] byteData = characteristic.getValue();
            String msgString = IHan5Utils.bytesToHexString(byteData);


            // 按设备地址找出触发的设备序号
            if (BTGattList != null) {
                // Matches by device address rather than by gatt identity. If several entries
                // match, the last index wins, and if none match, mDancePlayId keeps its previous
                // value. Example: with A, B and C connected in that order, a notification from C
                // sets it to 2.
                for (int i = 0; i < BTGattList.size(); i++) {

                    if (BTGattList.get(i).getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        mDancePlayId = i;
                    }
                }
            }

            // A delay of 0 queues the message at once, with this notification's id; the broadcast
            // itself is sent in handleMessage.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(BLE_CHAR_CHANGE, mDancePlayId, 0), 0);

            Log.i(TAG, "onCharacteristicChanged---->" + characteristic.getValue().toString() + "===" + msgString);
            Log.i(TAG, "onCharacteristicChanged---->" + gatt.getDevice().getName().toString() + "BTGattList.size()==" + BTGattList.size());

        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicWrite---->" + characteristic.getValue().toString());
        }
    };

    /**
     * 开启Characteristic的通知
     *
     * @param gatt
     * @param characteristic
     * @param enabled
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        Iterator<BluetoothGattDescriptor> it = characteristic.getDescriptors().iterator();
        while (it.hasNext()) {
            BluetoothGattDescriptor descr = it.next();
            Log.i(TAG, "descriptor: " + descr.getUuid());
        }
        // This only turns on local delivery; for the RX characteristic, the descriptor write below
        // asks the device itself to send notifications.
        gatt.setCharacteristicNotification(characteristic, enabled);
        Log.i(TAG, "characteristic.getUuid(): " + characteristic.getUuid());
        if (UUID_BLE_SHIELD_RX.equals(characteristic.getUuid())) {
            // Writing ENABLE_NOTIFICATION_VALUE to the client characteristic configuration
            // descriptor enables notifications on the device side; the write completes
            // asynchronously.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

    }


    /**
     * Looks up services only on mBluetoothGatt, the last link opened by connect; it returns null
     * before any connect.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGattService getService(UUID uuid) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return null;
        } else {
            return mBluetoothGatt.getService(uuid);
        }
    }

    /**
     * Returns null and logs when either the service or the characteristic is absent;
     * UUID.fromString throws IllegalArgumentException on a malformed string.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothGattCharacteristic getCharcteristic(String serviceUUID, String charcteristicUUID) {
        BluetoothGattService server = getService(UUID.fromString(serviceUUID));
        if (server == null) {
            Log.i(TAG, "Can not find 'BluetoothGattService'");
            return null;
        }

        BluetoothGattCharacteristic chara = server.getCharacteristic(UUID.fromString(charcteristicUUID));
        if (chara == null) {
            Log.i(TAG, "can not find 'BluetoothGattCharacteristic");
            return null;
        } else {
            return chara;

        }
    }

    /**
     * Asynchronous; the value arrives in onCharacteristicRead, which only logs it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Unlike the private overload, this writes no descriptor, so only local delivery changes; it
     * returns false when no link exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return false;
        } else {
            return mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        }
    }


}
