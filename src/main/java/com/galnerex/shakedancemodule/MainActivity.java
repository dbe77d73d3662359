/*
 * Runs the main screen: a five-page ViewPager of fragments with a row of dot indicators, a
 * settings button and a device-selection dialog. onCreate wires the views, turns Bluetooth on,
 * builds the pager and dialog, and loads the saved device count from the "Ficalitydata"
 * preferences. onResume and every page change call initService, which has IHan5Application bind
 * PlaySoundsService and BleService and then caches whichever service objects have connected. Each
 * selected page index is passed to PlaySoundsService.mUpdateFG_PLAYIDS once that service is
 * available. The device count comes from the dialog's ficalityClose callback and is saved and
 * broadcast on "UpDataImageReceiverAction"; an "ACTION_DISCONNECTED_ALL_DEVICE" broadcast resets
 * it to 0.
 */
package com.galnerex.shakedancemodule;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnerex.shakedancemodule.Adapter.FragmentViewpagerAdapter2;
import com.galnerex.shakedancemodule.BleUtlis.BleService;
import com.galnerex.shakedancemodule.DanceService.PlaySoundsService;
import com.galnerex.shakedancemodule.FragmentUtils.FifFragment;
import com.galnerex.shakedancemodule.FragmentUtils.FourthlyFragment;
import com.galnerex.shakedancemodule.FragmentUtils.MainFragment;
import com.galnerex.shakedancemodule.FragmentUtils.SecondFragment;
import com.galnerex.shakedancemodule.FragmentUtils.ThridFragment;
import com.galnerex.shakedancemodule.UpdateApkUtils.UpdateAppReceiver;
import com.galnerex.shakedancemodule.view.SelectFacilityDialog;

import java.util.ArrayList;

/**
 * The dialog listener interface routes the device dialog's results back here through ficalityClose
 * and ficalityConfirm.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, SelectFacilityDialog.FicalityClickListener {
    private static final String TAG = "MainActivity";

    private ImageView mSetAppMessage;

    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the current page, 0 to 4; onResume restores it so returning from another activity
     * lands on the same page.
     */
    private int mPageIndex = 0;
    private MainFragment mf1;
    private SecondFragment sf2;
    private ThridFragment tf3;
    private FourthlyFragment fof4;
    private FifFragment fif5;
    private ImageView mImageDot1;
    private ImageView mImageDot2;
    private ImageView mImageDot3;
    private ImageView mImageDot4;
    private ImageView mImageDot5;
    private ViewPager mMainViewpager;
    private SelectFacilityDialog mSelectFacilityDialog;
    private ImageView mImagGoSet;

    private SharedPreferences mSharedPreferences;
    private BluetoothAdapter btAdapter;
    /**
     * Both service fields stay null until the application's connections have completed;
     * initService retries them on each resume and page change.
     */
    private PlaySoundsService mPlaySoundsService;
    private BleService mBleService;
    /**
     * Number of selected devices, mirrored in "Ficalitydata" under "mFicalityCounts" and returned
     * by getFicality.
     */
    private int mFicalityCounts = 0;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_ACCESS_LOCATION = 32;

    private UpdateAppReceiver mUpdateAppReceiver;
    /**
     * Passed to the dialog when it is built and reset to 0 each time the dialog is opened; nothing
     * else here changes it.
     */
    private int mFoundFicalityCounts = 0;
    /**
     * Fetched on the first initService call; while it is non-null, this activity does not ask for
     * the services to be bound again.
     */
    private IHan5Application iHan5App;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // initView has to run first because initDatas and mCreateGoDialog use the views and
        // fragments it creates; getDataFromShared runs last so the count starts from the saved
        // value.
        initView();
        mOpenBluetooth();
        initDatas();
        mCreateGoDialog();
        getDataFromShared();

    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which is only reported with a
     * toast; otherwise Bluetooth is switched on without a prompt.
     */
    private void mOpenBluetooth() {
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙功能", Toast.LENGTH_LONG).show();
        } else {
            if (!btAdapter.isEnabled()) {
                // enable() returns before the adapter has finished turning on.
                btAdapter.enable();
            }
        }
    }

    private void initView() {
        mMainViewpager = (ViewPager) findViewById(R.id.mainViewpager);
        mSetAppMessage = (ImageView) findViewById(R.id.mSetAppMessage);
        // Fragments are created here but added to the list in initDatas; their list order is the
        // page order, 0 to 4.
        fragmentArrayList = new ArrayList<>();
        mf1 = new MainFragment();
        sf2 = new SecondFragment();
        tf3 = new ThridFragment();
        fof4 = new FourthlyFragment();
        fif5 = new FifFragment();
        //dot
        mImageDot1 = (ImageView) findViewById(R.id.imgDot1);
        mImageDot2 = (ImageView) findViewById(R.id.imgDot2);
        mImageDot3 = (ImageView) findViewById(R.id.imgDot3);
        mImageDot4 = (ImageView) findViewById(R.id.imgDot4);
        mImageDot5 = (ImageView) findViewById(R.id.imgDot5);
        mImagGoSet = (ImageView) findViewById(R.id.imgGoSet);
        // The same ids as the five dot fields are looked up again to attach the click listener;
        // onClick maps each id to its page.
        int[] imgId = {R.id.imgDot1, R.id.imgDot2, R.id.imgDot3, R.id.imgDot4, R.id.imgDot5};
        for (int i = 0; i < imgId.length; i++) {
            ImageView img = (ImageView) findViewById(imgId[i]);
            img.setOnClickListener(this);
        }
        //当前版本号
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Log.i(TAG, "currentapiVersion==" + currentapiVersion);
        // The permission request is made from initView, so it is issued during onCreate before the
        // pager is built.
        requestPermissions();
    }

    /**
     * Logs the default display's size in pixels, its density and its size in dp, where dp is
     * pixels divided by density: 1080 px at density 3.0 gives 360 dp. Nothing is returned.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //创建了一张白纸
        DisplayMetrics dm = new DisplayMetrics();
        //给白纸设置宽高
        wm.getDefaultDisplay().getMetrics(dm);
        //获取屏幕分辨率宽度
        int width = dm.widthPixels;
        //获取屏幕分辨率高度
        int height = dm.heightPixels;
        //像素密度  比例因子 DisplayMetrics.DENSITY
        float density = dm.density;
        //密度dpi
        int densityDpi = dm.densityDpi;
        //屏幕宽(dp) = 宽度分辨率 / 像素密度
        int screenWidth = (int) (width / density);
        //屏幕高(dp) = 高度分辨率 / 像素密度
        int screenHeight = (int) (height / density);
        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
        Log.d("h_bl", "屏幕宽度（dp）：" + screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);

    }

    /**
     * Builds the dialog only once, with the current found count, and registers this activity for
     * its callbacks.
     */
    private void mCreateGoDialog() {
        if (mSelectFacilityDialog == null) {
            mSelectFacilityDialog = new SelectFacilityDialog(MainActivity.this, mFoundFicalityCounts);
        }
        mSelectFacilityDialog.setFicalityClickListener(this);
    }

    private void initDatas() {
        mImagGoSet.setOnClickListener(this);
        mSetAppMessage.setOnClickListener(this);
        fragmentArrayList.add(mf1);
        fragmentArrayList.add(sf2);
        fragmentArrayList.add(tf3);
        fragmentArrayList.add(fof4);
        fragmentArrayList.add(fif5);
        // The adapter is given the ViewPager itself and reports page changes through
        // OnExtraPageChangeListener; only onExtraPageSelected adds behaviour.
        FragmentViewpagerAdapter2 adapter2 = new FragmentViewpagerAdapter2(
                getSupportFragmentManager(), mMainViewpager, fragmentArrayList);
        adapter2.setOnExtraPageChangeListener(new FragmentViewpagerAdapter2.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageScrolled(int i, float v, int i1) {
                super.onExtraPageScrolled(i, v, i1);
            }

            @Override
            public void onExtraPageScrollStateChanged(int i) {
                super.onExtraPageScrollStateChanged(i);
            }

            @Override
            public void onExtraPageSelected(int i) {
                System.out.println("Extra...i: " + i);
                setDotSelect(i);
                mPageIndex = i;
                initService();

                if (mPlaySoundsService != null) {
                    mPlaySoundsService.mUpdateFG_PLAYIDS(i);
                }
            }
        });
        // On first creation mPageIndex is still 0, so the pager opens on the first fragment.
        mMainViewpager.setCurrentItem(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSetAppMessage:
                Intent intent = new Intent(this, Ihan5SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.imgDot1:
                // Passing false jumps straight to the page without the scroll animation.
                mMainViewpager.setCurrentItem(0, false);
                break;
            case R.id.imgDot2:
                mMainViewpager.setCurrentItem(1, false);
                break;
            case R.id.imgDot3:
                mMainViewpager.setCurrentItem(2, false);
                break;
            case R.id.imgDot4:
                mMainViewpager.setCurrentItem(3, false);
                break;
            case R.id.imgDot5:
                mMainViewpager.setCurrentItem(4, false);
                break;
            // The dialog is dismissed if already showing and then shown again; a Bluetooth
            // discovery scan starts and the found count resets to 0.
            case R.id.imgGoSet:
                if (mSelectFacilityDialog == null) {
                    mCreateGoDialog();
                }
                if (mSelectFacilityDialog.isShowing()) {
                    mSelectFacilityDialog.dismiss();
                }
                mSelectFacilityDialog.show();
                if (btAdapter != null) {
                    btAdapter.startDiscovery();
                }
                mFoundFicalityCounts = 0;
                initService();
                break;
            default:
                break;
        }
    }

    /**
     * Binding is asynchronous and its callbacks arrive later on the main thread, so the first call
     * only starts the bindings and both getters return null. Later calls pick the services up: the
     * first onResume binds and gets nulls, and a later page swipe skips rebinding and receives the
     * connected objects.
     */
    private void initService() {
        //绑定服务并获取播放服务和蓝牙服务

        if (mPlaySoundsService==null){
            if (iHan5App==null){
                iHan5App = (IHan5Application) getApplication();
                iHan5App.iHan5BindService();
            }
            if (iHan5App!=null&&(mPlaySoundsService==null)){
                mPlaySoundsService = iHan5App.getPlayService();
            }

        }
        // Shares the iHan5App check with the block above, so the bind started there already covers
        // BleService.
        if (mBleService==null){
            if (iHan5App==null){
                iHan5App = (IHan5Application) getApplication();
                iHan5App.iHan5BindService();
            }
            if (iHan5App!=null&&(mBleService==null)){
                mBleService = iHan5App.getmBleService();
            }
        }
    }

    @Override
    public void ficalityClose(int mFicalityCounts) {
        mSelectFacilityDialog.dismiss();
        if (mFicalityCounts >= 0 && mFicalityCounts != 0 && this.mFicalityCounts != mFicalityCounts) {
            this.mFicalityCounts = mFicalityCounts;
            //发送广播，让数据保持同步状态
            mySendBroadCast();
            //设置到SharedPreferences
            setDataToShared();
        } else {
            Log.i("mainActivity", "mFicalityCounts222" + mFicalityCounts);
        }
        Log.i("mainActivity", "mFicalityCounts" + mFicalityCounts);

    }

    @Override
    public void ficalityConfirm(int selectPosition, int ficalityColorIndex) {

    }

    /**
     * Returns the last accepted or loaded count, or 0 after an "ACTION_DISCONNECTED_ALL_DEVICE"
     * broadcast.
     */
    public int getFicality() {
        return mFicalityCounts;
    }

    /**
     * Exactly one dot is shown selected: positions 1 to 4 pick dots 2 to 5, and any other value,
     * including 0, selects the first dot.
     */
    private void setDotSelect(int position) {
        switch (position) {
            case 1:
                mImageDot1.setImageResource(R.drawable.dot_unselected);
                mImageDot2.setImageResource(R.drawable.dot_selected);
                mImageDot3.setImageResource(R.drawable.dot_unselected);
                mImageDot4.setImageResource(R.drawable.dot_unselected);
                mImageDot5.setImageResource(R.drawable.dot_unselected);
                break;
            case 2:
                mImageDot1.setImageResource(R.drawable.dot_unselected);
                mImageDot2.setImageResource(R.drawable.dot_unselected);
                mImageDot3.setImageResource(R.drawable.dot_selected);
                mImageDot4.setImageResource(R.drawable.dot_unselected);
                mImageDot5.setImageResource(R.drawable.dot_unselected);
                break;
            case 3:
                mImageDot1.setImageResource(R.drawable.dot_unselected);
                mImageDot2.setImageResource(R.drawable.dot_unselected);
                mImageDot3.setImageResource(R.drawable.dot_unselected);
                mImageDot4.setImageResource(R.drawable.dot_selected);
                mImageDot5.setImageResource(R.drawable.dot_unselected);
                break;
            case 4:
                mImageDot1.setImageResource(R.drawable.dot_unselected);
                mImageDot2.setImageResource(R.drawable.dot_unselected);
                mImageDot3.setImageResource(R.drawable.dot_unselected);
                mImageDot4.setImageResource(R.drawable.dot_unselected);
                mImageDot5.setImageResource(R.drawable.dot_selected);
                break;
            default:
                mImageDot1.setImageResource(R.drawable.dot_selected);
                mImageDot2.setImageResource(R.drawable.dot_unselected);
                mImageDot3.setImageResource(R.drawable.dot_unselected);
                mImageDot4.setImageResource(R.drawable.dot_unselected);
                mImageDot5.setImageResource(R.drawable.dot_unselected);
                break;
        }
    }

    /**
     * commit writes synchronously; the file name and key match getDataFromShared and the reset in
     * Ihan5SettingsActivity.
     */
    private void setDataToShared() {
        mSharedPreferences = getSharedPreferences("Ficalitydata", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("mFicalityCounts", mFicalityCounts);
        editor.commit();
    }

    /**
     * Sends the same action and extra as the reset in Ihan5SettingsActivity, so receivers handle a
     * new selection and a clear in the same way.
     */
    private void mySendBroadCast() {
        Intent intent = new Intent("UpDataImageReceiverAction");
        intent.putExtra("mFicalityCounts", mFicalityCounts);
        sendBroadcast(intent);

    }

    /**
     * Falls back to the current field value when nothing is saved, so the first launch keeps 0.
     */
    public void getDataFromShared() {
        mSharedPreferences = getSharedPreferences("Ficalitydata", Activity.MODE_PRIVATE);
        mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", mFicalityCounts);
        Log.i("mainActivity", "mFicalityCounts" + mFicalityCounts);
    }

    /**
     * Only "ACTION_DISCONNECTED_ALL_DEVICE" changes state: it zeroes the count in memory but
     * writes nothing to preferences.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action==" + action);
            if (action.equals("ACTION_DISCONNECTED_ALL_DEVICE")) { //断开连接
                mFicalityCounts = 0;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        initService();
        Log.i(TAG, "===onResume===" + mMainViewpager);
        Log.i("===onResume===", "mMainViewpager" + mPageIndex);
        if (mMainViewpager != null) {
            mMainViewpager.setCurrentItem(mPageIndex);
        }
        // The filter admits only the disconnect-all action that mReceiver handles.
        IntentFilter myIntentFilter = new IntentFilter();
        //添加接收断开连接状态
        myIntentFilter.addAction("ACTION_DISCONNECTED_ALL_DEVICE");
        // 注册广播
        registerReceiver(mReceiver, myIntentFilter);

        // The update receiver is created and registered only on the first resume, because the null
        // check skips it afterwards.
        if (mUpdateAppReceiver == null) {
            mUpdateAppReceiver = new UpdateAppReceiver();
            IntentFilter inf = new IntentFilter();
            inf.addAction("teprinciple.update");
            registerReceiver(mUpdateAppReceiver, inf);
        }
    }

    /**
     * Asks only on API 23 and later, and only when at least one permission is missing; the answer
     * arrives in onRequestPermissionsResult with REQUEST_PERMISSION_ACCESS_LOCATION.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                //申请存储、录音和定位权限
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSION_ACCESS_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards the four index reads, since grantResults can be empty when the
        // request is interrupted; either way no further action is taken.
        if (requestCode == REQUEST_PERMISSION_ACCESS_LOCATION && grantResults.length >= 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "===onStop===");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "===onDestory===");
        // mReceiver is final and set when the activity is built, so this check always passes.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mUpdateAppReceiver != null) {
            unregisterReceiver(mUpdateAppReceiver);
        }
    }
}
