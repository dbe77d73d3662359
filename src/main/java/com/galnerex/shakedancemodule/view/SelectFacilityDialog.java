/*
 * Shows nearby Bluetooth LE devices in a three-column grid dialog, connects to the one the user
 * taps, and reports the chosen color and a device count to a FicalityClickListener. onStart
 * schedules a START message that clears the lists and starts an LE scan through BleManager, and a
 * STOP message that ends the scan and rebuilds the grid. The handler, the broadcast receiver and
 * the click handlers share mList, BTdeviceList, BTConnectedList and the startScan flag, all on the
 * main thread. A STOP can be pulled forward by the "Stop_LeScan_BT_ReceiverAction" broadcast.
 */
package com.galnerex.shakedancemodule.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galnerex.shakedancemodule.Adapter.FicalityViewHoderAdapter;
import com.galnerex.shakedancemodule.BleUtlis.BleManager;
import com.galnerex.shakedancemodule.BleUtlis.BleService;
import com.galnerex.shakedancemodule.IHan5Application;
import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.FicalityDataModels;

import java.util.ArrayList;
import java.util.List;

public class SelectFacilityDialog extends Dialog implements View.OnClickListener, FicalityViewHoderAdapter.FicalityItemClickListener {
    private static final String TAG = "SelectFacilityDialog";
    /**
     * Message codes for mHandle: START clears the lists and begins scanning, STOP ends the scan
     * and rebuilds the grid.
     */
    private static final int START_REFRESH_FOUND_DEVICE = 0X10;
    private static final int STOP_REFRESH_FOUND_DEVICE = 0X11;
    /**
     * Receives the tapped device's color and, on close, the device count; onRecyclerVItemClick
     * calls it without a null check, so it must be set before items are tapped.
     */
    private FicalityClickListener mFicalityClickListener;
    private Context context;
    private BleService mBleService;
    private RecyclerView mRecyclerView;
    private ImageView mImgFicalityClose;
    private ImageView mImgRefresh;/*刷新设备按钮*/
    private ProgressBar mShowRefreshBar;/*刷新动画*/
    /**
     * Rows the adapter shows; rebuilt from BTConnectedList and BTdeviceList on each STOP.
     */
    private List<FicalityDataModels> mList = new ArrayList<FicalityDataModels>();
    private FicalityViewHoderAdapter mAdapter;
    /**
     * Count passed to ficalityClose; set from the adapter on item taps, from the GATT count on
     * close, and from mOldBondedCounts when discovery finishes.
     */
    int mFicalityCounts = 0;
    int mOldBondedCounts = 0;
    int mFoundFicalityCounts = 0;
    private int mficalityColorIndex = 0;
    private int mBTGattCounts = 0;
    BleManager mBleManager;
    private BluetoothAdapter btAdapter;
    /**
     * Devices found by the last scan; START replaces it with the list BleManager.startLeScan()
     * returns.
     */
    List<BluetoothDevice> BTdeviceList;
    List<String> deviceList  = new ArrayList<String>();
    /**
     * Entries this dialog connected, kept unique by address; START replaces it with the service's
     * list, and a successful connect pushes it back to the service.
     */
    List<FicalityDataModels> BTConnectedList = new ArrayList<>();
    private boolean connectBool = false;
    private int[] mImageResource = new int[]{R.drawable.ficality_red,R.drawable.ficality_yellow,R.drawable.ficality_green,R.drawable.ficality_pink_purple,R.drawable.ficality_purple,R.drawable.ficality_blue};
    /**
     * True from a START that began a scan until the next STOP; taps made meanwhile neither connect
     * nor update the selected color.
     */
    private boolean startScan = false;
    private IHan5Application mIhan5App;

    public SelectFacilityDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SelectFacilityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.mFoundFicalityCounts = themeResId;
    }

    protected SelectFacilityDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Returns the service's list of connected entries, after trying to fetch the service if it is
     * not cached yet.
     */
    private List<FicalityDataModels> reloadBTdeviceConnect(){
        if (mBleService == null) {
            getBleServer();
        }
        return mBleService.getBTConnectedList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);/*不显示自带标题*/
        init();
        Log.i(TAG, "======onCreate=====");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "======onStart=====");
        // Only caches the application object on a first call; the service itself is fetched when
        // reloadBTdeviceConnect calls getBleServer again during START.
        getBleServer();
        BTdeviceList = new ArrayList<>();
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        mBleManager = BleManager.getInstance(context);
        Message msg = new Message();
        msg.what = START_REFRESH_FOUND_DEVICE;
        // START runs after 200 ms and STOP after 10 s, so the scan lasts at most about 10 s unless
        // a broadcast moves STOP earlier.
        mHandle.sendMessageDelayed(msg,200);
        mHandle.sendEmptyMessageDelayed(STOP_REFRESH_FOUND_DEVICE,10000);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("Stop_LeScan_BT_ReceiverAction");
        // Only the custom stop action is registered here, and onStop unregisters the same
        // receiver.
        context.registerReceiver(mReceiver,myIntentFilter);
    }

    /**
     * Each call does one step: while the application object is null it caches it and returns; once
     * it is cached, a later call reads the service from it.
     */
    private void getBleServer() {
        if (mBleService == null) {
            if (mIhan5App == null) {
                mIhan5App = (IHan5Application) context.getApplicationContext();
            } else {
                mBleService = mIhan5App.getmBleService();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Message msg = new Message();
        msg.what = STOP_REFRESH_FOUND_DEVICE;
        // STOP is still delivered after the receiver is gone, so the scan is stopped and the grid
        // rebuilt after the dialog stops.
        mHandle.sendMessageDelayed(msg,200);
        context.unregisterReceiver(mReceiver);
        Log.i(TAG, "======onStop=====");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.show_ficality_layout, null);
        setContentView(view);
        // Applied right after setContentView so the size and position set there take effect on the
        // dialog's window.
        setDialogParams();
        mImgFicalityClose = (ImageView) findViewById(R.id.facilityImgClose);
        mImgFicalityClose.setOnClickListener(this);

        mImgRefresh = (ImageView) findViewById(R.id.imgRefresh);
        mImgRefresh.setOnClickListener(this);

        mShowRefreshBar = (ProgressBar) findViewById(R.id.refreshbar);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.facility_recy);
        // Three devices per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new FicalityViewHoderAdapter(context);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnFicalityItemClickListener(this);
        mBleManager = BleManager.getInstance(context);
    }

    /**
     * Sizes the window from the screen; on a 1080x1920 display it is 864 px wide and 864 px high
     * (0.8 x 1080, 0.45 x 1920), centered horizontally and pushed 270 px down from the top.
     */
    private void setDialogParams() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.y=270;
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = (int) (dm.heightPixels * 0.45);
        params.alpha = 1.0f;
        window.setAttributes(params);
    }

    /**
     * Hands the whole rebuilt mList to the adapter and redraws every row.
     */
    private void initRecyDatas() {
        mAdapter.addList(mList);
        mAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void DialogNotifyDataCahnge(List<BluetoothDevice> BTdeviceList){
        if (BTdeviceList != null){
            Log.i("SelectFacilityDialog","BTConnectedList=="+BTConnectedList);
            if (BTConnectedList.size() != 0){
                for (int i = 0; i < BTConnectedList.size(); i++){
                    if (mBleManager.getBlutoothDeviceStatues(BTConnectedList.get(i).mDeviceBT)){
                        // contains() compares with equals, so the same entry object is not added
                        // twice.
                        if (!mList.contains(BTConnectedList.get(i))){
                            mList.add(BTConnectedList.get(i));
                        }
                    }else {
                        Log.i("SelectFacilityDialog","DeviceBT "+i+ "  已断开！");
                    }
                }
            }

          Log.i("SelectFacilityDialog","mList.addAll(BTConnectedList)=="+mList);
            for (int i = 0; i < BTdeviceList.size(); i++){

                // A scanned device is skipped when any entry in mList has its address and added
                // otherwise; once i reaches past the end of mList it cannot be listed yet, so it is
                // always added.
                if (mList.size() > i){
                    boolean listed = false;
                    for (FicalityDataModels shown : mList) {
                        // The |= keeps scanning the whole list, so a match anywhere in mList marks
                        // the device as listed.
                        listed |= shown.getmDeviceBT().getAddress().equals(BTdeviceList.get(i).getAddress());
                    }
                    if (!listed){
                        BluetoothDevice mBTDevice = BTdeviceList.get(i);
                        String ficalityAdress = mBTDevice.getAddress();
                        String ficalityname = mBTDevice.getName();
                        int FicalityBondState = mBTDevice.getBondState();

                        FicalityDataModels  fm = new FicalityDataModels();
                        fm.mDeviceName = ficalityname;
                        fm.ficaImageIndex = getDeviceColor(mBTDevice);
                        fm.mDeviceAddress = ficalityAdress;
                        fm.mDevicebondState = FicalityBondState;
                        fm.mDeviceBT = mBTDevice;

                        mList.add(fm);
                    }
                }else {
                    BluetoothDevice mBTDevice = BTdeviceList.get(i);
                    String ficalityAdress = mBTDevice.getAddress();
                    String ficalityname = mBTDevice.getName();
                    int FicalityBondState = mBTDevice.getBondState();

                    FicalityDataModels  fm = new FicalityDataModels();
                    fm.mDeviceName = ficalityname;
                    fm.ficaImageIndex = getDeviceColor(mBTDevice);
                    fm.mDeviceAddress = ficalityAdress;
                    fm.mDevicebondState = FicalityBondState;
                    fm.mDeviceBT = mBTDevice;

                    mList.add(fm);
                }
            }
            Log.i("SelectFacilityDialog","mList=="+mList);
        }
    }

    /**
     * Picks a drawable by the first tag found in the name, in the order RK, YK, GK, LK, PK, BK; a
     * name with none of them gets red. For "PK01" it returns ficality_pink_purple, and a name
     * holding both "RK" and "BK" gets red because RK is checked first.
     */
    private int getDeviceColor(BluetoothDevice mBTDevice){

        int tmpColor = R.drawable.ficality_red;
        String BTName = mBTDevice.getName();
        if(BTName.contains("RK")){
            tmpColor = R.drawable.ficality_red;
        }
        else if(BTName.contains("YK")){
            tmpColor = R.drawable.ficality_yellow;
        }
        else if(BTName.contains("GK")){
            tmpColor = R.drawable.ficality_green;
        }
        else if(BTName.contains("LK")){
            tmpColor = R.drawable.ficality_purple;
        }
        else if(BTName.contains("PK")){
            Log.i("SelectFacilityDialog","BTName.contains(\"PK\")=="+mList);
            tmpColor = R.drawable.ficality_pink_purple;
        }
        else if(BTName.contains("BK")){
            tmpColor = R.drawable.ficality_blue;
        }
        return tmpColor;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facilityImgClose:
                if (mFicalityClickListener != null) {
                    if (mBleManager != null){
                        // The count reported is the larger of the manager's GATT count and the
                        // stored count; with 3 GATT connections and a stored 2, ficalityClose
                        // receives 3. This method does not dismiss the dialog itself.
                        mBTGattCounts = mBleManager.getBTGattCount();
                    }
                    if (mBTGattCounts > mFicalityCounts){
                        mFicalityCounts = mBTGattCounts;
                    }
                    mFicalityClickListener.ficalityClose(mFicalityCounts);
                    Log.i(TAG, "mFicalityCounts==" + mFicalityCounts);
                }
                break;
            case R.id.imgRefresh:
                Message msg =  new Message();
                msg.what = START_REFRESH_FOUND_DEVICE;
                // Refresh only schedules START one second later; the STOP that ends this scan
                // comes from a broadcast or a STOP still pending.
                mHandle.sendMessageDelayed(msg,1000);
                break;
        }
    }

    @Override
    public void onRecyclerVItemClick(int ItemPosition, int mFicalityCounts) {
        // While a scan runs, mficalityColorIndex keeps its last value, so the listener receives
        // the previously chosen color.
        if (!startScan){
            mficalityColorIndex = mList.get(ItemPosition).ficaImageIndex;
        }
        mFicalityClickListener.ficalityConfirm(ItemPosition, mficalityColorIndex);
        this.mFicalityCounts = mFicalityCounts;
        mItemLinkBt(ItemPosition);
        mAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void mItemLinkBt(int position){
        // Connecting is refused while scanning, because START clears mList and the grid's
        // positions no longer match it until STOP rebuilds it.
        if (startScan){
            Toast.makeText(context,"\n\t\t请稍等!\n\n\t正在搜索...\n",Toast.LENGTH_SHORT).show();
           return;
        }
        if (mBleManager != null){
            connectBool = mBleManager.connect(mList.get(position).mDeviceBT);
            // The result is stored on the entry so the adapter can show the connection state after
            // notifyDataSetChanged.
            mList.get(position).setmDeviceConnectState(connectBool);
            if (connectBool){
                Toast.makeText(context,"连接成功!",Toast.LENGTH_SHORT).show();
                int i = 0;
                for (; i < BTConnectedList.size() ; i++){
                    if (BTConnectedList.get(i).getmDeviceBT().getAddress().equals(mList.get(position).getmDeviceBT().getAddress())){
                        break;
                    }
                }
                // i equals the size only when no remembered entry has this address, so each device
                // is added to BTConnectedList at most once and only then pushed to the service.
                if (i == BTConnectedList.size() ){
                    if (!BTConnectedList.contains(mList.get(position))){
                        BTConnectedList.add(mList.get(position));
                        if (mBleService == null){
                            getBleServer();
                        }
                        mBleService.setBTConnectedList(BTConnectedList);
                    }
                }
            }else{
                Toast.makeText(context,"连接失败,刷新后再次连接！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface FicalityClickListener {
        public void ficalityConfirm(int position, int colorImageResoure);

        public void ficalityClose(int Ficalitycounts);
    }

    public void setFicalityClickListener(FicalityClickListener mFicalityClickListener) {
        this.mFicalityClickListener = mFicalityClickListener;
    }


    /**
     * Runs START and STOP on the main thread, where the dialog's views and the broadcast receiver
     * also run, so the shared lists need no locking.
     */
    private Handler mHandle  = new Handler(){
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case START_REFRESH_FOUND_DEVICE:
                    // A device without Bluetooth has no adapter and nothing to scan.
                    if (btAdapter == null){
                        break;
                    }
                    // When Bluetooth is on, both lists are cleared before the new scan so the grid
                    // is rebuilt from scratch at STOP.
                    if (btAdapter.isEnabled()){
                        mList.clear();
                        BTdeviceList.clear();
                        BTdeviceList = mBleManager.startLeScan();
                        BTConnectedList = reloadBTdeviceConnect();
                        startScan = true;
                    }else {
                        // enable() only requests that Bluetooth be turned on, so the recheck just
                        // after it can still be false; then no scan starts, startScan stays false
                        // and the progress bar is hidden below.
                        btAdapter.enable();
                        if (btAdapter.isEnabled()){
                            mList.clear();
                            BTdeviceList.clear();
                            BTdeviceList = mBleManager.startLeScan();
                            startScan = true;
                        }
                    }
                    // Resets the found-device count for the new scan.
                    mFoundFicalityCounts = 0;
                    if (btAdapter.isEnabled()){
                        if (mShowRefreshBar != null && mShowRefreshBar.getVisibility() == View.GONE){
                            mShowRefreshBar.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if (mShowRefreshBar != null && mShowRefreshBar.getVisibility() == View.VISIBLE){
                            mShowRefreshBar.setVisibility(View.GONE);
                        }
                    }
                    break;
                case STOP_REFRESH_FOUND_DEVICE:
                    if (mShowRefreshBar != null && mShowRefreshBar.getVisibility() == View.VISIBLE){
                        mShowRefreshBar.setVisibility(View.GONE);
                    }
                    // mList is cleared only when a scan list exists, so a null BTdeviceList leaves
                    // the current rows in place for initRecyDatas.
                    mBleManager.stopLeScan();
                    if(BTdeviceList != null){
                        mList.clear();
                    }
                    DialogNotifyDataCahnge(BTdeviceList);
                    initRecyDatas();
                    // Drops any other STOP still queued, such as the 10 s timeout from onStart, so
                    // one scan is not rebuilt twice.
                    removeMessages(STOP_REFRESH_FOUND_DEVICE);
                    startScan = false;
                    break;
            }

        }
    };

    /**
     * 搜索的广播接收
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG,"action=="+action);
            // Replaces any pending STOP with one due in a second, ending the scan early.
            if (action.equals("Stop_LeScan_BT_ReceiverAction")){//关闭搜索设备并刷新UI
                mHandle.removeMessages(STOP_REFRESH_FOUND_DEVICE);
                mHandle.sendEmptyMessageDelayed(STOP_REFRESH_FOUND_DEVICE,1000);
            }else if(BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED){
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED){

                    }
                }
                // Devices with no name are not counted; the name and address joined by a newline
                // serve as the key, so a device reported again is counted once.
                if (device.getName() != null){
                    if (!deviceList.contains(device.getName()+"\n"+device.getAddress())){
                        deviceList.add(device.getName()+"\n"+device.getAddress());
                        Log.i(TAG,"device=="+device.getName()+"====="+device.getAddress());

                        mFoundFicalityCounts ++;
                        // 12 is the value of BluetoothDevice.BOND_BONDED, so this counts devices
                        // already paired.
                        if (device.getBondState() == 12){
                            mOldBondedCounts++;
                        }
                    }

                }

            }else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Schedules STOP 10 s after discovery starts, so the scan still ends if no finish
                // event arrives.
                mHandle.sendEmptyMessageDelayed(STOP_REFRESH_FOUND_DEVICE,10000);
                Log.i(TAG,"====开始搜索蓝牙设备====");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //重新扫描结束
                Log.i(TAG,"====搜索完毕==== counts=="+mFoundFicalityCounts);
               // Between 1 and 6 paired devices found, that number becomes the count reported on
               // close, and the counter is reset for the next discovery.
               if (mOldBondedCounts > 0 && mOldBondedCounts < 7){
                   mFicalityCounts = mOldBondedCounts;
                   mOldBondedCounts = 0;
               }
                // Discovery finishing ends the scan and rebuilds the grid immediately.
                mHandle.sendEmptyMessage(STOP_REFRESH_FOUND_DEVICE);
            }else if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond state changes are only logged; no list or count changes here.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.e(TAG,"配对中");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.e(TAG,"匹配成功"+device);
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.e(TAG,"取消配对");
                }
            }
        }
    };
}
