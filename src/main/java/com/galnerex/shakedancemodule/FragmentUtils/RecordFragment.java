/*
 * Records microphone audio to an AAC file in an MPEG-4 container for as long as the user holds
 * down a text view. The touch listener turns a press into a start request and a release or cancel
 * into a stop request. Both run as tasks on one single-thread executor, so start, stop and the
 * lifecycle's release reach the shared MediaRecorder field one at a time, in the order they were
 * queued. Each recording gets a new file named by the current time in milliseconds, and a failed
 * start or stop drops the file reference.
 */
package com.galnerex.shakedancemodule.FragmentUtils;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnerex.shakedancemodule.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "RecordFragment";

    View view;

    private TextView mTxtRecoding;
    private EditText mEdtxtSoundsName;
    private MediaRecorder mMediaRecorder;
    /**
     * File of the current or last recording; set in dostart and set to null by recordFail.
     */
    private File maudiofile;
    /**
     * Wall-clock milliseconds read just after start() succeeds; dostop subtracts it from its own
     * reading to get the length.
     */
    private long mstartrecordtime;
    private long mstoprecordtime;

    /**
     * Single worker thread; because there is only one, a stop can never run before the start
     * queued ahead of it.
     */
    private ExecutorService executorService;
    Handler mmainthreadhander;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_fragment_record, null);
        initView();
        Log.i(TAG, "======onCreateView======" + Environment.getExternalStorageDirectory().getAbsolutePath());
        return view;
    }

    private void initView() {
        mTxtRecoding = (TextView) view.findViewById(R.id.txtRecoding);
        mEdtxtSoundsName = (EditText) view.findViewById(R.id.edtxtSoundsName);

        executorService = Executors.newSingleThreadExecutor();//创建一个线程池
        mmainthreadhander = new Handler(Looper.getMainLooper());
        // Returning true for every event keeps the gesture with this view, so the matching
        // ACTION_UP or ACTION_CANCEL arrives and ends the recording; moves are ignored.
        mTxtRecoding.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
    }

    private void startRecord() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Any recorder left from an earlier press is released first, so dostart always
                // works on a new instance.
                releaseRecorder();//释放录音管道
                if (!dostart()) {
                    recordFail();
                }
            }
        });
    }

    private void stopRecord() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // A failed stop still falls through to the release below, so the recorder is freed
                // either way.
                if (!dostop()) {
                    recordFail();
                }
                releaseRecorder();
            }
        });
    }

    private boolean dostart() {
        // An IOException from the file or prepare steps, or a RuntimeException from the recorder's
        // state checks, returns false, and startRecord then calls recordFail.
        try {
            mMediaRecorder = new MediaRecorder();
            Log.i(TAG, "======MediaRecorder======");
            // A press at time T ms writes ihan5/T.m4a under external storage; the folder is
            // created on first use.
            maudiofile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ihan5/" + System.currentTimeMillis() + ".m4a");
            if (!maudiofile.getParentFile().exists()) {
                maudiofile.getParentFile().mkdirs();
            }
            maudiofile.createNewFile();
            Log.i(TAG, "======createNewFile======");

            // MediaRecorder needs this order: source, then output format, then encoder settings
            // and output file, then prepare and start; a setter out of order throws, which the
            // catch turns into false.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            Log.i(TAG, "======setAudioSource======");
            /**输出格式**/
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            /**音频采样率**/
            mMediaRecorder.setAudioSamplingRate(44100);
            /**音频编码格式**/
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            /**音频编码比特率**/
            mMediaRecorder.setAudioEncodingBitRate(96000);
            Log.i(TAG, "======setAudioEncodingBitRate======");
            mMediaRecorder.setOutputFile(maudiofile.getAbsolutePath());
            Log.i(TAG, "======setOutputFile======");
            mMediaRecorder.prepare();
            Log.i(TAG, "======prepare======");
            mMediaRecorder.start();
            // Read only after start() returns, so a start that throws leaves the previous value in
            // place.
            mstartrecordtime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean dostop() {
        try {
            // If dostart failed, the field is null and this throws NullPointerException;
            // MediaRecorder.stop also throws when nothing usable was recorded. Both are
            // RuntimeExceptions, caught below, and give false.
            mMediaRecorder.stop();//关闭录音
            mstoprecordtime = System.currentTimeMillis();
            // Milliseconds are cut down to whole seconds: 2500 ms gives 2.5f and then 2, which is
            // logged; 1999 ms gives 1 and is not.
            int recordtime = (int) ((mstoprecordtime - mstartrecordtime) / 1000.0f);
            if (recordtime > 1) {
                Log.i(TAG, "录音成功" + recordtime + "秒");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void recordFail() {
        // Clears the reference to the file that the failed attempt was writing.
        maudiofile = null;
        Log.i(TAG, "录音失败");
    }

    private void releaseRecorder() {
        // Guarded so a second call, or one made before any start, does nothing.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "======onDestroy======");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "======onPause======");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "======onResume======");
        super.onResume();
        // onStop shut the executor down; a page shown again without a new view gets a new one.
        if (executorService.isShutdown()) {
            executorService = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "======onStop======");
        // The release is queued behind any start or stop still waiting, so it runs last and on the
        // worker thread; shutdown lets those tasks finish and onResume makes a new executor.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                releaseRecorder();//释放录音管道
            }
        });
        executorService.shutdown();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }
}
