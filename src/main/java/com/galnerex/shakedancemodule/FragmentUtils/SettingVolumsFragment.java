/*
 * Shows a seek bar tied to the device's music stream volume and applies each bar change to that
 * stream. When the view is created, it reads the stream's maximum and current volume from
 * AudioManager and uses them to size and position the bar. Every progress change is posted to a
 * handler. About 50 ms later the handler calls setStreamVolume with the system volume panel shown
 * and a feedback sound played.
 */
package com.galnerex.shakedancemodule.FragmentUtils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galnerex.shakedancemodule.R;

public class SettingVolumsFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private static final int Volums_Change = 16;
    private static final String TAG = "SettingVolumsFragment";
    private View view;
    private SeekBar mSbVolums;
    private AudioManager mAudioManager;
    /**
     * Both values are placeholders. initAudioManagerData replaces them with the stream's maximum
     * and current level before initView reads them.
     */
    int mVolumsMax = 20;
    int mVolumsCount = 10;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_fragment_volums, null);
        // Must run before initView, or the bar would be sized from the placeholder values 20 and
        // 10.
        initAudioManagerData();
        initView();
        return view;
    }

    private void initView() {
        mSbVolums = (SeekBar) view.findViewById(R.id.sbVolums);
        mSbVolums.setOnSeekBarChangeListener(this);
        mSbVolums.setMax(mVolumsMax);
        mSbVolums.setProgress(mVolumsCount);
    }

    private void initAudioManagerData() {
        mAudioManager= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mVolumsMax=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolumsCount=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "getStreamMaxVolume=="+mVolumsMax+"  getStreamVolume=="+mVolumsCount);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code set the volume as well as user drags.
        // Each change queues its own delayed message, and none are merged.
        Message msg=new Message();
        msg.what=Volums_Change;
        msg.arg1=progress;
        mHandler.sendMessageDelayed(msg,50);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Volums_Change:
                    // msg.arg1 is the raw bar progress, which works as a volume level because the
                    // bar's maximum is the stream's maximum.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, msg.arg1,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
            }
        }
    };
}
