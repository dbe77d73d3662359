/*
 * Manages Bluetooth LE links to up to six devices. A timed scan collects devices whose names match
 * a filter, and connect opens a GATT link to one of them. The GATT callback records each connected
 * link in BTGattList, discovers the ffe0 service and subscribes to notifications on its ffe1
 * characteristic. A notification from a device becomes a dance id equal to that device's position
 * in BTGattList. Bluetooth callbacks post messages to mHandler, which sends the app-wide
 * broadcasts for connect, disconnect, dance and end of scan. Callers take the shared instance from
 * getInstance, call startLeScan, then call connect for devices picked from the returned list.
 */
package com.galnerex.shakedancemodule.BleUtlis;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {
    /**
     * Message codes for mHandler. Their values only need to differ from each other; startLeScan
     * uses 34 literally for STOP_LESCAN.
     */
    private static final int BLE_CHAR_CHANGE = 36;
    private static final int STOP_LESCAN = 34;
    private static final String TAG = "BleManager";
    private static final int WM_BLE_CONNECTED_STATE_CHANGE = 38;
    private static final int WM_STOP_CONNECT = 40;
    private static BleManager mBleManager = null;
    /**
     * Standard Client Characteristic Configuration descriptor UUID. Writing
     * ENABLE_NOTIFICATION_VALUE to it is what makes the peripheral send notifications.
     */
    static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_BLE_SHIELD_TX = UUID.fromString("D4ED748D-49F2-4ADE-A8C5-9FBA70E68EFB");
    static final UUID UUID_BLE_LED_CONTROL = UUID.fromString("F01FC5A4-9C94-4BA7-B13D-52D639C65B46");
    /**
     * The characteristic subscribed to in onServicesDiscovered, inside the service declared on the
     * next line.
     */
    static final UUID UUID_BLE_SHIELD_RX = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID UUID_BLE_SHIELD_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private Context mContext = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Holds only the result of the most recent connectGatt call. getService, readCharacteristic
     * and the public setCharacteristicNotification act on this link alone, not on every entry in
     * BTGattList.
     */
    private BluetoothGatt mBluetoothGatt = null;
    /**
     * Overwritten by every matching scan result and by every connect call.
     */
    private BluetoothDevice mBluetoothDevice = null;
    private boolean isScanning = false;
    /**
     * Written by onCharacteristicChanged, which hands it to mHandler in the BLE_CHAR_CHANGE
     * message.
     */
    private int mDancePlayId = 0;
    private long lastonPressTime = 0;
    /**
     * Counts stopLeScan calls since the last startLeScan, so the end-of-scan broadcast goes out
     * only once per scan.
     */
    private int StopIcount = 0;
    /**
     * Stays null until the first startLeScan. onLeScan writes into it, and callers receive this
     * same live list.
     */
    private List<BluetoothDevice> BTDeviceList = null;
    /**
     * One entry per connected device address, capped at six by the checks in onLeScan,
     * onConnectionStateChange and connect. It stays null when no BluetoothManager was available at
     * construction, which is why several methods test it for null.
     */
    private List<BluetoothGatt> BTGattList = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance. GATT
     * callbacks post here so that the broadcasts are sent from that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = 18)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BleManager.WM_BLE_CONNECTED_STATE_CHANGE:
                    // msg.obj is the Bundle built in onConnectionStateChange. Its address and name
                    // are copied into a fresh Bundle for the intent.
                    Bundle data = (Bundle) msg.obj;
                    String device_address = data.getString("address");
                    String device_name = data.getString("name");
                    Bundle bundle = new Bundle();
                    bundle.putString("address", device_address);
                    bundle.putString("name", device_name);
                    Intent intentDevice = new Intent("ACTION_CONNECTED_ONE_DEVICE");
                    intentDevice.putExtras(bundle);
                    BleManager.this.mContext.sendBroadcast(intentDevice);
                    return;
                case BleManager.WM_STOP_CONNECT:
                    Bundle data2 = (Bundle) msg.obj;
                    String device_address2 = data2.getString("address");
                    String device_name2 = data2.getString("name");
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("address", device_address2);
                    bundle2.putString("name", device_name2);
                    Intent intentDevice2 = new Intent("ACTION_UNCONNECTED_ONE_DEVICE");
                    intentDevice2.putExtras(bundle2);
                    BleManager.this.mContext.sendBroadcast(intentDevice2);
                    return;
                case BleManager.BLE_CHAR_CHANGE:
                    Intent intent = new Intent("Play_Dancing_ReceiverAction");
                    // The id travels in arg1, as it was when the notification came in.
                    intent.putExtra("danceId", msg.arg1);
                    Log.i(BleManager.TAG, "==mDancePlayId==" + msg.arg1);
                    BleManager.this.mContext.sendBroadcast(intent);
                    return;
                case BleManager.STOP_LESCAN:
                    // This message can arrive several times: once from the ten-second timeout and
                    // once for each named scan result while six links are held. StopIcount limits
                    // the broadcast to the first of these.
                    BleManager.this.stopLeScan();
                    Log.i(BleManager.TAG, "Scan time is up" + BleManager.this.StopIcount);
                    return;
                default:
                    return;
            }
        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        @RequiresApi(api = 18)
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(BleManager.TAG, "onLeScan DeviceName----->" + device.getName());
            // Advertisers without a name are ignored.
            if (device.getName() != null) {
                // With six links already held, each further named scan result asks the handler to
                // stop the scan.
                if (BleManager.this.BTGattList.size() > 5) {
                    BleManager.this.mHandler.sendEmptyMessage(BleManager.STOP_LESCAN);
                }
                // Substring match on the name, so for example "BK-01" is accepted.
                if (device.getName().contains("PK") || device.getName().contains("BK") || device.getName().contains("lhan5")) {
                    Log.i(BleManager.TAG, "onLeScan DeviceUUID----->" + device.getUuids());
                    BleManager.this.mBluetoothDevice = device;
                    // BluetoothDevice equality compares addresses, so each device is listed at
                    // most once.
                    if (BleManager.this.BTDeviceList.contains(device)) {
                        Log.i(BleManager.TAG, "contains DeviceName----->" + device.getName());
                    } else if (device != null) {
                        BleManager.this.BTDeviceList.add(device);
                        Log.i(BleManager.TAG, "BTDeviceList.add(device)----->" + BleManager.this.BTDeviceList);
                    }
                }
            }
        }
    };
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        @RequiresApi(api = 18)
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean reconnecteBT;
            super.onConnectionStateChange(gatt, status, newState);
            Log.i(BleManager.TAG, "Connected to GATT Server ==" + newState);
            // 2 is BluetoothProfile.STATE_CONNECTED and 0 is STATE_DISCONNECTED. Service discovery
            // starts right away; its result arrives in onServicesDiscovered.
            if (newState == 2) {
                gatt.discoverServices();
                Log.i(BleManager.TAG, "Connected to GATT Server" + gatt.getDevice().getAddress());
                if (BleManager.this.BTGattList != null) {
                    reconnecteBT = true;
                    // Scans the whole list for an entry with the same address, so a reconnect of a
                    // known device does not add a second entry.
                    for (int i = 0; i < BleManager.this.BTGattList.size(); i++) {
                        if (((BluetoothGatt) BleManager.this.BTGattList.get(i)).getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                            reconnecteBT = false;
                            Log.i(BleManager.TAG, " reconnecteBT" + gatt.getDevice().getAddress() + "  " + ((BluetoothGatt) BleManager.this.BTGattList.get(i)).getDevice().getAddress() + reconnecteBT);
                        }
                    }
                    // A link is appended only if it is new and fewer than six are held. Because
                    // appends only ever happen at the end, the index of each existing device, and
                    // so its dance id, stays the same.
                    if (reconnecteBT && BleManager.this.BTGattList.size() < 6 && status != newState) {
                        BleManager.this.BTGattList.add(gatt);
                    }
                }
                // Sent on every connected report, including reconnects of a device already in the
                // list.
                Message msg = new Message();
                msg.what = BleManager.WM_BLE_CONNECTED_STATE_CHANGE;
                Bundle bundle = new Bundle();
                bundle.putString("address", gatt.getDevice().getAddress());
                bundle.putString("name", gatt.getDevice().getName());
                msg.obj = bundle;
                BleManager.this.mHandler.sendMessage(msg);
                return;
            }
            if (newState == 0) {
                Log.i(BleManager.TAG, " reconnecteBT" + gatt.getDevice().getAddress() + "  " + gatt.getDevice().getAddress() + "  " + BleManager.this.BTGattList.size());
                if (gatt.getDevice() != null) {
                    // Asks the stack to reconnect the same handle. The entry is left in
                    // BTGattList, so the dance ids of the other devices do not shift.
                    if (!gatt.connect()) {
                        Log.i(BleManager.TAG, "重新连接");
                    }
                    Log.i(BleManager.TAG, "断开连接");
                    Message msg2 = new Message();
                    msg2.what = BleManager.WM_STOP_CONNECT;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("address", gatt.getDevice().getAddress());
                    bundle2.putString("name", gatt.getDevice().getName());
                    msg2.obj = bundle2;
                    BleManager.this.mHandler.sendMessage(msg2);
                    return;
                }
                Log.i(BleManager.TAG, "Disconnected from GATT Server");
            }
        }

        @Override
        @RequiresApi(api = 18)
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // 0 is BluetoothGatt.GATT_SUCCESS.
            if (status == 0) {
                getBatteryLevel();
                Log.i(BleManager.TAG, "onServiceDisCovered gatt------>" + gatt);
            } else {
                Log.i(BleManager.TAG, "onServiceDisCovered status------>" + status);
            }
            Log.i(BleManager.TAG, "onServiceDisCovered gatt.getServices()=------>" + gatt.getServices().iterator().toString());
            Object[] objArr = {Integer.valueOf(status)};
            if (status == 0) {
                Iterator<BluetoothGattService> it = gatt.getServices().iterator();
                while (it.hasNext()) {
                    BluetoothGattService ser = it.next();
                    Log.i(BleManager.TAG, "service uuid: " + ser.getUuid());
                }
                BluetoothGattService gattService = gatt.getService(BleManager.UUID_BLE_SHIELD_SERVICE);
                // A device that only matches the name filter may lack the service or characteristic.
                if (gattService == null) {
                    return;
                }
                Iterator<BluetoothGattCharacteristic> it2 = gattService.getCharacteristics().iterator();
                while (it2.hasNext()) {
                    BluetoothGattCharacteristic cha = it2.next();
                    Log.i(BleManager.TAG, "char uuid: " + cha.getUuid());
                }
                BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BleManager.UUID_BLE_SHIELD_RX);
                if (characteristic == null) {
                    return;
                }
                // Turns on notifications, both locally and through the descriptor write, then
                // requests one read. The read result is only logged in onCharacteristicRead.
                BleManager.this.setCharacteristicNotification(gatt, characteristic, true);
                gatt.readCharacteristic(characteristic);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Object[] objArr = {Integer.valueOf(rssi), Integer.valueOf(status)};
        }

        @Override
        @RequiresApi(api = 18)
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i(BleManager.TAG, "onCharacteristicRead---->" + characteristic.getValue().toString());
        }

        @Override
        @RequiresApi(api = 18)
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The payload is only hex-logged. The dance id depends on which device sent the
            // notification, not on the bytes.
            byte[] byteData = characteristic.getValue();
            Arrays.copyOf(byteData, byteData.length);
            String msgString = IHan5Utils.bytesToHexString(byteData);
            // The dance id is the index of the notifying device in the connected list
            if (BleManager.this.BTGattList != null) {
                int i = 0;
                // Example: with BTGattList holding links to A, B and C, a notification from C sets
                // mDancePlayId to 2. A sender that is not in the list leaves the previous value
                // unchanged.
                while (i < BleManager.this.BTGattList.size() && i < 6) {
                    if (((BluetoothGatt) BleManager.this.BTGattList.get(i)).getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        BleManager.this.mDancePlayId = i;
                    }
                    i++;
                }
            }
            // With a delay of 0 the message is simply queued, carrying this notification's id.
            BleManager.this.mHandler.sendMessageDelayed(BleManager.this.mHandler.obtainMessage(BleManager.BLE_CHAR_CHANGE, BleManager.this.mDancePlayId, 0), 0);
            Log.i(BleManager.TAG, "onCharacteristicChanged---->" + characteristic.getValue().toString() + "===" + msgString);
            Log.i(BleManager.TAG, "onCharacteristicChanged---->" + gatt.getDevice().getName().toString() + "BTGattList.size()==" + BleManager.this.BTGattList.size());
        }

        @Override
        @RequiresApi(api = 18)
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(BleManager.TAG, "onCharacteristicWrite---->" + characteristic.getValue().toString());
        }

        @RequiresApi(api = 18)
        private void getBatteryLevel() {
        }
    };

    /**
     * Stores the application context, so the long-lived shared instance never keeps a reference to
     * the caller's context.
     */
    @TargetApi(18)
    public static BleManager getInstance(Context context) {
        if (mBleManager == null) {
            synchronized (BleManager.class) {
                mBleManager = new BleManager(context.getApplicationContext());
            }
        }
        return mBleManager;
    }

    @RequiresApi(api = 18)
    public BleManager(Context context) {
        this.mContext = context;
        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        if (bluetoothManager != null) {
            this.mBluetoothAdapter = bluetoothManager.getAdapter();
            this.BTGattList = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Returns the live list that onLeScan fills over the next ten seconds, so it starts out empty.
     * The result is null when there is no adapter.
     */
    @RequiresApi(api = 18)
    public List<BluetoothDevice> startLeScan() {
        Log.i(TAG, "startLeScan  " + this.mBluetoothAdapter + "  " + this.isScanning);
        if (this.mBluetoothAdapter == null) {
            return null;
        }
        // A call made while a scan is running returns the current list without restarting the scan
        // or its timer.
        if (!this.isScanning) {
            this.isScanning = true;
            this.StopIcount = 0;
            this.BTDeviceList = new ArrayList<>();
            this.mBluetoothAdapter.startLeScan(this.mLeScanCallback);
            // Schedules STOP_LESCAN after 10000 ms, in place of any earlier scan's stop.
            this.mHandler.removeMessages(34);
            this.mHandler.sendEmptyMessageDelayed(34, 10000L);
        }
        return this.BTDeviceList;
    }

    /**
     * Broadcasts Stop_LeScan_BT_ReceiverAction only on the first call after a startLeScan.
     */
    @TargetApi(18)
    public void stopLeScan() {
        if (this.mBluetoothAdapter == null) {
            return;
        }
        this.mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
        this.isScanning = false;
        this.StopIcount++;
        if (this.StopIcount == 1) {
            Intent intent = new Intent("Stop_LeScan_BT_ReceiverAction");
            this.mContext.sendBroadcast(intent);
            Log.i(TAG, "Stop_LeScan_BT_ReceiverAction" + this.StopIcount);
        }
    }

    /**
     * Returns true when a connection request was accepted or the address is already linked. The
     * link itself is confirmed later in onConnectionStateChange, and only there is it added to
     * BTGattList.
     */
    @RequiresApi(api = 18)
    public boolean connect(BluetoothDevice device) {
        boolean isConnect = false;
        this.mBluetoothDevice = device;
        if (this.mBluetoothDevice == null) {
            Log.i(TAG, "BluetoothDevice is null");
        } else {
            if (this.BTGattList != null) {
                for (int i = 0; i < this.BTGattList.size(); i++) {
                    if (this.BTGattList.get(i).getDevice().getAddress().equals(device.getAddress())) {
                        // The device already has a link, so no new GATT connection is opened.
                        return true;
                    }
                }
            }
            // A list size above five means six links are held, so a seventh is refused.
            if (this.BTGattList.size() > 5) {
                return false;
            }
            // autoConnect is false, which requests a direct connection.
            this.mBluetoothGatt = this.mBluetoothDevice.connectGatt(this.mContext, false, this.mGattCallback);
            if (this.mBluetoothGatt != null) {
                // A true result only means the request was queued, not that the device is already
                // connected.
                if (this.mBluetoothGatt.connect()) {
                    Log.i(TAG, "Connect succeed");
                    isConnect = true;
                } else {
                    Log.i(TAG, "Connect fail");
                    this.mBluetoothGatt.close();
                }
            } else {
                Log.i(TAG, "BlutoothGatt null");
            }
        }
        return isConnect;
    }

    /**
     * 7 is BluetoothProfile.GATT. The method returns true only while the device's state is
     * STATE_CONNECTED (2).
     */
    @TargetApi(18)
    public boolean getBlutoothDeviceStatues(BluetoothDevice mBluetoothDevice) {
        BluetoothManager bluetoothManager = (BluetoothManager) this.mContext.getSystemService("bluetooth");
        int isConnect = bluetoothManager.getConnectionState(mBluetoothDevice, 7);
        Log.i(TAG, "BluetoothDevice is getConnectionState==" + isConnect);
        return isConnect == 2;
    }

    /**
     * The argument acts only as a switch: links are disconnected and closed when it is non-null.
     * The list is cleared in either case.
     */
    @TargetApi(18)
    public void UnConnectAll(BluetoothDevice mBluetoothDevice) {
        if (mBluetoothDevice != null) {
            for (int i = 0; i < this.BTGattList.size(); i++) {
                this.BTGattList.get(i).disconnect();
                this.BTGattList.get(i).close();
            }
        }
        this.BTGattList.clear();
    }

    public List<BluetoothGatt> getBTGattList() {
        return this.BTGattList;
    }

    /**
     * Unlike the public overload, this one also writes the configuration descriptor. That write is
     * what actually asks the peripheral to notify, and it is done only for the RX characteristic.
     */
    @RequiresApi(api = 18)
    private void setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        Object[] objArr = {Boolean.valueOf(enabled)};
        Iterator<BluetoothGattDescriptor> it = characteristic.getDescriptors().iterator();
        while (it.hasNext()) {
            BluetoothGattDescriptor descr = it.next();
            Log.i(TAG, "descriptor: " + descr.getUuid());
        }
        // This call enables delivery to this client only; the descriptor write below is what tells
        // the peripheral.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        Log.i(TAG, "characteristic.getUuid(): " + characteristic.getUuid());
        if (UUID_BLE_SHIELD_RX.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Looks only at mBluetoothGatt, the most recent connection. The result is null when there is
     * no adapter or no connection yet.
     */
    @RequiresApi(api = 18)
    public BluetoothGattService getService(UUID uuid) {
        if (this.mBluetoothAdapter == null || this.mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return null;
        }
        return this.mBluetoothGatt.getService(uuid);
    }

    /**
     * Resolves the service through getService, so it searches only the most recent connection. The
     * result is null if either the service or the characteristic is missing.
     */
    @RequiresApi(api = 18)
    private BluetoothGattCharacteristic getCharcteristic(String serUUID, String chaUUID) {
        BluetoothGattService blueGattService = getService(UUID.fromString(serUUID));
        if (blueGattService == null) {
            Log.i(TAG, "Can not find 'BluetoothGattService'");
            return null;
        }
        BluetoothGattCharacteristic blueChara = blueGattService.getCharacteristic(UUID.fromString(chaUUID));
        if (blueChara == null) {
            Log.i(TAG, "can not find 'BluetoothGattCharacteristic");
            return null;
        }
        return blueChara;
    }

    @RequiresApi(api = 18)
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (this.mBluetoothAdapter == null || this.mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
        } else {
            this.mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Sets the local notification flag on the most recent connection only. No descriptor is
     * written here.
     */
    @RequiresApi(api = 18)
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (this.mBluetoothAdapter == null || this.mBluetoothGatt == null) {
            Log.i(TAG, "BluetoothAdapter not initialized");
            return false;
        }
        return this.mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Disconnects and closes every held link, empties the list, then broadcasts
     * ACTION_DISCONNECTED_ALL_DEVICE so listeners can reset. Nothing happens when the list was
     * never created.
     */
    @TargetApi(18)
    public void mDisConnectAll() {
        if (this.BTGattList != null) {
            Log.i(TAG, "getBTGattList===" + this.BTGattList);
            for (BluetoothGatt bluetoothGatt : this.BTGattList) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            this.BTGattList.clear();
            sendMessageToUpdateConnectData();
            Log.i(TAG, "getBTGattList===" + this.BTGattList);
        }
    }

    private void sendMessageToUpdateConnectData() {
        Intent intent = new Intent("ACTION_DISCONNECTED_ALL_DEVICE");
        this.mContext.sendBroadcast(intent);
    }

    /**
     * Returns 0 when BTGattList was never created.
     */
    public int getBTGattCount() {
        if (this.BTGattList != null) {
            return this.BTGattList.size();
        }
        return 0;
    }
}
