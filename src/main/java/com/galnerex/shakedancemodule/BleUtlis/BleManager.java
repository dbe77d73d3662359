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
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {
    /**
     * Message codes for mHandler. Their values only need to differ from each other.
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
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WM_BLE_CONNECTED_STATE_CHANGE:
                    // msg.obj is the Bundle built in onConnectionStateChange. Its address and name
                    // are copied into a fresh Bundle for the intent.
                    Bundle data = (Bundle) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", data.getString("address"));
                    bundle.putString("name", data.getString("name"));
                    Intent intentDevice = new Intent("ACTION_CONNECTED_ONE_DEVICE");
                    intentDevice.putExtras(bundle);
                    mContext.sendBroadcast(intentDevice);
                    return;
                case WM_STOP_CONNECT:
                    Bundle unconnectedData = (Bundle) msg.obj;
                    Bundle unconnectedBundle = new Bundle();
                    unconnectedBundle.putString("address", unconnectedData.getString("address"));
                    unconnectedBundle.putString("name", unconnectedData.getString("name"));
                    Intent intentUnconnected = new Intent("ACTION_UNCONNECTED_ONE_DEVICE");
                    intentUnconnected.putExtras(unconnectedBundle);
                    mContext.sendBroadcast(intentUnconnected);
                    return;
                case BLE_CHAR_CHANGE:
                    Intent intent = new Intent("Play_Dancing_ReceiverAction");
                    // The id travels in arg1, as it was when the notification came in.
                    intent.putExtra("danceId", msg.arg1);
                    Log.i(TAG, "==mDancePlayId==" + msg.arg1);
                    mContext.sendBroadcast(intent);
                    return;
                case STOP_LESCAN:
                    // This message can arrive several times: once from the ten-second timeout and
                    // once for each named scan result while six links are held. StopIcount limits
                    // the broadcast to the first of these.
                    stopLeScan();
                    Log.i(TAG, "Scan time is up" + StopIcount);
                    return;
                default:
                    return;
            }
        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(TAG, "onLeScan DeviceName----->" + device.getName());
            // Advertisers without a name are ignored.
            if (device.getName() != null) {
                // With six links already held, each further named scan result asks the handler to
                // stop the scan.
                if (BTGattList.size() > 5) {
                    mHandler.sendEmptyMessage(STOP_LESCAN);
                }
                // Substring match on the name, so for example "BK-01" is accepted.
                if (device.getName().contains("PK") || device.getName().contains("BK") || device.getName().contains("lhan5")) {
                    Log.i(TAG, "onLeScan DeviceUUID----->" + device.getUuids());
                    mBluetoothDevice = device;
                    // BluetoothDevice equality compares addresses, so each device is listed at
                    // most once.
                    if (BTDeviceList.contains(device)) {
                        Log.i(TAG, "contains DeviceName----->" + device.getName());
                    } else if (device != null) {
                        BTDeviceList.add(device);
                        Log.i(TAG, "BTDeviceList.add(device)----->" + BTDeviceList);
                    }
                }
            }
        }
    };
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean isNewLink;
            super.onConnectionStateChange(gatt, status, newState);
            Log.i(TAG, "Connected to GATT Server ==" + newState);
            // Service discovery starts right away; its result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                Log.i(TAG, "Connected to GATT Server" + gatt.getDevice().getAddress());
                if (BTGattList != null) {
                    isNewLink = true;
                    // Scans the whole list for an entry with the same address, so a reconnect of a
                    // known device does not add a second entry.
                    for (int i = 0; i < BTGattList.size(); i++) {
                        if (BTGattList.get(i).getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                            isNewLink = false;
                            Log.i(TAG, " isNewLink" + gatt.getDevice().getAddress() + "  " + BTGattList.get(i).getDevice().getAddress() + isNewLink);
                        }
                    }
                    // A link is appended only if it is new and fewer than six are held. Because
                    // appends only ever happen at the end, the index of each existing device, and
                    // so its dance id, stays the same.
                    if (isNewLink && BTGattList.size() < 6 && status != newState) {
                        BTGattList.add(gatt);
                    }
                }
                // Sent on every connected report, including reconnects of a device already in the
                // list.
                Message msg = new Message();
                msg.what = WM_BLE_CONNECTED_STATE_CHANGE;
                Bundle bundle = new Bundle();
                bundle.putString("address", gatt.getDevice().getAddress());
                bundle.putString("name", gatt.getDevice().getName());
                msg.obj = bundle;
                mHandler.sendMessage(msg);
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, " reconnecteBT" + gatt.getDevice().getAddress() + "  " + gatt.getDevice().getAddress() + "  " + BTGattList.size());
                if (gatt.getDevice() != null) {
                    // Asks the stack to reconnect the same handle. The entry is left in
                    // BTGattList, so the dance ids of the other devices do not shift.
                    if (!gatt.connect()) {
                        Log.i(TAG, "重新连接");
                    }
                    Log.i(TAG, "断开连接");
                    Message msg = new Message();
                    msg.what = WM_STOP_CONNECT;
                    Bundle bundle = new Bundle();
                    bundle.putString("address", gatt.getDevice().getAddress());
                    bundle.putString("name", gatt.getDevice().getName());
                    msg.obj = bundle;
                    mHandler.sendMessage(msg);
                    return;
                }
                Log.i(TAG, "Disconnected from GATT Server");
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
                // Turns on notifications, both locally and through the descriptor write, then
                // requests one read. The read result is only logged in onCharacteristicRead.
                setCharacteristicNotification(gatt, characteristic, true);
                gatt.readCharacteristic(characteristic);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicRead---->" + characteristic.getValue().toString());
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The payload is only hex-logged. The dance id depends on which device sent the
            // notification, not on the bytes.
            byte[] byteData = characteristic.getValue();
            String msgString = IHan5Utils.bytesToHexString(byteData);
            // The dance id is the index of the notifying device in the connected list
            if (BTGattList != null) {
                int i = 0;
                // Example: with BTGattList holding links to A, B and C, a notification from C sets
                // mDancePlayId to 2. A sender that is not in the list leaves the previous value
                // unchanged.
                while (i < BTGattList.size() && i < 6) {
                    if (BTGattList.get(i).getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                        mDancePlayId = i;
                    }
                    i++;
                }
            }
            // With a delay of 0 the message is simply queued, carrying this notification's id.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(BLE_CHAR_CHANGE, mDancePlayId, 0), 0);
            Log.i(TAG, "onCharacteristicChanged---->" + characteristic.getValue().toString() + "===" + msgString);
            Log.i(TAG, "onCharacteristicChanged---->" + gatt.getDevice().getName().toString() + "BTGattList.size()==" + BTGattList.size());
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.i(TAG, "onCharacteristicWrite---->" + characteristic.getValue().toString());
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private void getBatteryLevel() {
        }
    };

    /**
     * Stores the application context, so the long-lived shared instance never keeps a reference to
     * the caller's context.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static BleManager getInstance(Context context) {
        if (mBleManager == null) {
            synchronized (BleManager.class) {
                mBleManager = new BleManager(context.getApplicationContext());
            }
        }
        return mBleManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BleManager(Context context) {
        this.mContext = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.mBluetoothAdapter = bluetoothManager.getAdapter();
            this.BTGattList = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Returns the live list that onLeScan fills over the next ten seconds, so it starts out empty.
     * The result is null when there is no adapter.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
            this.mHandler.removeMessages(STOP_LESCAN);
            this.mHandler.sendEmptyMessageDelayed(STOP_LESCAN, 10000L);
        }
        return this.BTDeviceList;
    }

    /**
     * Broadcasts Stop_LeScan_BT_ReceiverAction only on the first call after a startLeScan.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
     * Returns true only while the device's GATT state is STATE_CONNECTED.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean getBlutoothDeviceStatues(BluetoothDevice mBluetoothDevice) {
        BluetoothManager bluetoothManager = (BluetoothManager) this.mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        int isConnect = bluetoothManager.getConnectionState(mBluetoothDevice, BluetoothProfile.GATT);
        Log.i(TAG, "BluetoothDevice is getConnectionState==" + isConnect);
        return isConnect == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * The argument acts only as a switch: links are disconnected and closed when it is non-null.
     * The list is cleared in either case.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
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
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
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
