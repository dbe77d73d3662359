/*
 * Records one clip at a time from the microphone into IHan5Utils.path as NAME.m4a. While it
 * records, the listener hears the level in dB and the elapsed time about every 100 ms on the main
 * thread; stopRecord ends the clip and hands its full path to onStop.
 */
package com.galnerex.shakedancemodule.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    /**
     * Milliseconds between two level reports.
     */
    private static final int SPACE = 100;
    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    private long mStartTime;
    private OnAudioStatusUpdateListener mAudioStatusUpdateListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.mAudioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * Set up in the order MediaRecorder requires, as RecordFragment.dostart does; a failure leaves
     * no recorder, so the next stopRecord reports nothing.
     */
    public void startRecord(String name) {
        mFilePath = IHan5Utils.path + name + ".m4a";
        try {
            File file = new File(mFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mStartTime = System.currentTimeMillis();
            updateMicStatus();
            Log.i(TAG, "startRecord: " + mFilePath);
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "startRecord failed: " + e.getMessage());
            releaseRecorder();
        }
    }

    /**
     * A clip the recorder cannot finish, such as one stopped right after it started, is deleted
     * and not reported.
     */
    public void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.i(TAG, "stopRecord failed: " + e.getMessage());
            releaseRecorder();
            new File(mFilePath).delete();
            return;
        }
        releaseRecorder();
        if (mAudioStatusUpdateListener != null) {
            mAudioStatusUpdateListener.onStop(mFilePath);
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * The level is 20 * log10 of the largest amplitude since the last report, 0 for silence.
     */
    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        double ratio = mMediaRecorder.getMaxAmplitude();
        double db = 0;
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        if (mAudioStatusUpdateListener != null) {
            mAudioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - mStartTime);
        }
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }
}
