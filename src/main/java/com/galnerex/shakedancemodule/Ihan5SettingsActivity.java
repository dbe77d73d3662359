/*
 * Runs the settings menu, where each TextView row opens the about, recording or volume screen,
 * opens a web page, or offers to disconnect every Bluetooth device. Web pages go through an
 * ACTION_VIEW intent to whichever app handles the URL. The clear path goes through a confirmation
 * dialog and calls BleManager.mDisConnectAll. It then resets the device count stored under
 * "mFicalityCounts" in the "Ficalitydata" preferences and broadcasts it on
 * "UpDataImageReceiverAction". MainActivity reads and writes the same preference key and sends the
 * same broadcast, so both screens stay in step.
 */
package com.galnerex.shakedancemodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.shakedancemodule.BleUtlis.BleManager;

public class Ihan5SettingsActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mTxtSetAbloutMe;
    private TextView mTxtSetHelp;
    private TextView mTxtSetRecord;
    private TextView mTxtSetMove;
    private TextView mTxtSetVolume;
    private TextView mTxtSetCopyRight;
    private TextView mTxtSetClearDival;
    private static final String TAG = "Ihan5SettingsActivity";
    private BleManager mBleManager;
    /**
     * Opened only inside mMoveAllFicalitycount, so it stays null until the clear dialog is
     * confirmed.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings_layout);
        initView();
    }

    private void initView() {
        mTxtSetClearDival = (TextView) findViewById(R.id.txtClearDevice);
        mTxtSetClearDival.setOnClickListener(this);

        mTxtSetMove = (TextView) findViewById(R.id.txtSetMove);
        mTxtSetMove.setOnClickListener(this);

        mTxtSetRecord = (TextView) findViewById(R.id.txtSetRecord);
        mTxtSetRecord.setOnClickListener(this);

        mTxtSetHelp = (TextView) findViewById(R.id.txtSetHelp);
        mTxtSetHelp.setOnClickListener(this);

        mTxtSetVolume = (TextView) findViewById(R.id.txtSetVolume);
        mTxtSetVolume.setOnClickListener(this);

        mTxtSetCopyRight = (TextView) findViewById(R.id.txtSetCopyRight);
        mTxtSetCopyRight.setOnClickListener(this);

        mTxtSetAbloutMe = (TextView) findViewById(R.id.txtAbloutMe);
        mTxtSetAbloutMe.setOnClickListener(this);
        // The manager is fetched with this activity as its context; clearAllDevice skips the
        // disconnect while it is null.
        mBleManager = BleManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        // Navigation rows start a new activity on top of this one, so finishing that activity
        // returns here.
        switch (v.getId()) {
            case R.id.txtAbloutMe:
                Intent intent = new Intent(this, AboultUsActivity.class);
                startActivity(intent);
                break;
            case R.id.txtClearDevice:
                ShowClearDeviceDialog();
                break;
            case R.id.txtSetCopyRight:
                String path3 = "http://www.shakedance.example/";
                startToLink(path3);
                break;
            case R.id.txtSetHelp:
                String path = "http://www.shakedance.example/about_Prop.aspx?typeid=1&id=4101";
                startToLink(path);
                break;
            case R.id.txtSetMove:
                String path2 = "http://www.shakedance.example/Video_list.aspx?typeid=5";
                startToLink(path2);
                break;
            case R.id.txtSetRecord:
                Intent intent1 = new Intent(this, RecodingActivity.class);
                startActivity(intent1);

                break;
            case R.id.txtSetVolume:
                Intent intent2 = new Intent(this, SettingVolumsActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the string in a Uri for an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException when no installed app can open it.
     */
    private void startToLink(String path) {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_VIEW);
        Uri content_uri = Uri.parse(path);
        in.setData(content_uri);
        startActivity(in);
    }

    /**
     * Cancel is given a null listener, so it only closes the dialog; only the positive button
     * clears devices.
     */
    private void ShowClearDeviceDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.lbl_clear_Device)
                .setIcon(R.drawable.record_hint)
                .setMessage(R.string.lbl_clear_Device_content)
                .setPositiveButton(R.string.lbl_confirm, new DialogInterface.OnClickListener() {
                    // The annotation is repeated here because clearAllDevice carries it, and the
                    // API-level check follows the call chain.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllDevice();
                        // The toast is chosen from the count read back by mMoveAllFicalitycount,
                        // not from any result of the disconnect call.
                        if (mMoveAllFicalitycount() == 0) {
                            Toast.makeText(Ihan5SettingsActivity.this, R.string.lbl_clear_Succeed, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(Ihan5SettingsActivity.this, R.string.lbl_clear_Fail, Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton(R.string.lbl_cancel, null).create().show();
    }

    /**
     * mDisConnectAll needs API 18, the level given in the annotation on this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void clearAllDevice() {
        if (mBleManager!=null){
            mBleManager.mDisConnectAll();
        }
    }

    /**
     * Stores 0 as the device count, reads it back with a default of 1, broadcasts that value and
     * returns it. For example, a stored 3 becomes 0, the broadcast carries 0, and the dialog shows
     * the success toast.
     */
    private int mMoveAllFicalitycount() {
        mSharedPreferences = getSharedPreferences("Ficalitydata", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("mFicalityCounts", 0);
        // commit writes synchronously, so the getInt below sees the value just put.
        edit.commit();
        int mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", 1);
        // Listeners of "UpDataImageReceiverAction" receive the new count in the "mFicalityCounts"
        // extra, the same extra MainActivity.mySendBroadCast sends.
        Intent intent = new Intent("UpDataImageReceiverAction");
        intent.putExtra("mFicalityCounts", mFicalityCounts);
        sendBroadcast(intent);
        return mFicalityCounts;
    }
}
