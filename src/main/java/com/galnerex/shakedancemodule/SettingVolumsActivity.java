/*
 * Lets the user set the media volume and a stored "velocity" value with two seek bars. Volume
 * changes go through a handler to AudioManager after a short delay. The velocity is kept in a
 * field, saved to SharedPreferences when the screen is destroyed, and broadcast with the
 * "Set_Velocity_ReceiverAction" action after each change and on destroy.
 */
package com.galnerex.shakedancemodule;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

public class SettingVolumsActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final String TAG = "SettingVolumsActivity";
    private ImageView mRecord_finish;
    private SeekBar mSbVolums;
    private SeekBar mSbVelocity;
    private AudioManager mAudioManager;
    private static final int Volums_Change=16;
    private static final int Velocity_Change=32;
    private SharedPreferences mSharedPreferences;
    /**
     * Placeholder values that initAudioManagerData replaces with the music stream's real maximum
     * and current volume before the seek bar is set up.
     */
    int mVolumsMax=20;
    int mVolumsCount=10;
    /**
     * Falls back to 2 only when no value has been saved yet.
     */
    private  int VelocityValues=2;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Volums_Change:
                    //设置音量
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC/*音乐*/,msg.arg1, 0);
                break;
                case Velocity_Change:
                    // Broadcasts the field's current value rather than msg.arg1, so every delayed
                    // message sends the latest position.
                    sendToSaveVelocity();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置绘图属性
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.setting_fragment_volums);
        // Must run before initView so that setMax and setProgress use the device's volume range
        // instead of the defaults.
        initAudioManagerData();
        initView();

    }


    private void initView() {
        mSbVolums=(SeekBar)findViewById(R.id.sbVolums);
        mSbVolums.setOnSeekBarChangeListener(this);
        mSbVolums.setMax(mVolumsMax);
        mSbVolums.setProgress(mVolumsCount);
        mSbVelocity=(SeekBar)findViewById(R.id.sbVelocity);
        mSbVelocity.setOnSeekBarChangeListener(this);
        mRecord_finish=(ImageView)findViewById(R.id.record_finish);
        mRecord_finish.setOnClickListener(this);
    }

    private void initAudioManagerData(){
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //媒体最大音量
        mVolumsMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //媒体音量
        mVolumsCount = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG,"getStreamMaxVolume=="+mVolumsMax+"  getStreamVolume=="+mVolumsCount);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()){
            case  R.id.sbVolums:
                Message message=new Message();
                message.what=Volums_Change;
                message.arg1=progress;
                // Earlier messages are not removed, so every step of a drag is applied in order,
                // about 50 ms later.
                mHandler.sendMessageDelayed(message,50);
                break;
            case  R.id.sbVelocity:
                // The field is updated at once, so onDestroy saves the latest value even if a
                // delayed broadcast is still pending.
                VelocityValues=progress;
                //执行
                Message messages=new Message();
                messages.what=Velocity_Change;
                messages.arg1=progress;
                mHandler.sendMessageDelayed(messages,300);
                break;
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //读取节拍
        mSharedPreferences=getSharedPreferences("Velocity_Name",MODE_PRIVATE);
        // Setting the progress here triggers onProgressChanged, which queues a broadcast of the
        // restored value.
        VelocityValues=mSharedPreferences.getInt("Velocity_Values",VelocityValues);
        mSbVelocity.setProgress(VelocityValues);
    }

    @Override
    protected void onDestroy() {
        //保存节拍
        mSharedPreferences=getSharedPreferences("Velocity_Name",MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("Velocity_Values", VelocityValues);
        // commit writes synchronously, so the value is stored before the final broadcast and
        // before the activity is torn down.
        edit.commit();
        //发送保存节拍数据
        sendToSaveVelocity();

        super.onDestroy();
    }
    //发送保存节拍数据
    private void sendToSaveVelocity() {
        Intent intent=new Intent("Set_Velocity_ReceiverAction");
        intent.putExtra("Velocity_Values", VelocityValues);
        sendBroadcast(intent);
    }

}
