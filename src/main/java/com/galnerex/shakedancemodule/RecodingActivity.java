/*
 * Runs a screen for recording short voice clips, listing the saved clips, playing them back and
 * deleting them. A clip is recorded while the button is held, and the recorder's stop callback
 * appends it to two parallel lists: display labels (recordList) and file names (recordPlayList).
 * Playback goes through a SoundPool whose sample ids are kept in recordMap under the same list
 * index, so all three must stay aligned. A deletion removes the file, then rebuilds the pool and
 * both lists from the clip directory. When the screen stops after any recording or deletion, it
 * broadcasts an update action.
 */
package com.galnerex.shakedancemodule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnerex.shakedancemodule.Adapter.RecordViewHoderAdapter;
import com.galnerex.shakedancemodule.utils.AudioRecoderUtils;
import com.galnerex.shakedancemodule.utils.IHan5Utils;
import com.galnerex.shakedancemodule.utils.PopupWindowFactory;
import com.galnerex.shakedancemodule.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class RecodingActivity  extends Activity implements View.OnClickListener, RecordViewHoderAdapter.OnItemRecordClickListener {

    private static final String TAG = "RecordFragment";
    static final int VOICE_REQUEST_CODE = 66;
    static final int OUTOFF_RECORDSOUNDS_CODE = 66;
    private ImageView mImageView;
    private TextView mTextView;
    private Button mButton;
    private PopupWindowFactory mPop;
    private AudioRecoderUtils mAudioRecoderUtils;
    private RecyclerView mRecycler;
    private RecordViewHoderAdapter mRecordAdapter;
    private SoundPool mSoundPool;
    MediaPlayer mediaPlayer;
    private TextView mTxtRecodplay;
    private LinearLayout ll_record;
    private TextView mTxtDeleteAllRecord;
    private TextView mTxtCancelRecode;
    private String mSoundsFilePath="111";
    private int ClickDeleteSize=1;
    /**
     * Counts finished recordings plus deleted files; any nonzero value makes onStop send the
     * update broadcast.
     */
    private int ClickDataChange=0;
    private ImageView mRecord_finish;
    /**
     * Maps a list position to the SoundPool sample id loaded for it; keys follow the indices of
     * recordPlayList.
     */
    private HashMap<Integer, Integer> recordMap=new HashMap<>();
    /**
     * Labels shown by the adapter, index-aligned with recordPlayList below, which holds bare file
     * names without the directory.
     */
    List<String> recordList=new ArrayList<>();
    List<String> recordPlayList=new ArrayList<>();
    private Context context;
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case OUTOFF_RECORDSOUNDS_CODE:
                    ShowHintDialog();
                    break;
            }
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置绘图属性
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置屏幕旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.setting_fragment_record);
        // initView must run before initPlayer, because initOldRecordSounds fills mRecordAdapter,
        // which initView creates.
        initView();
        initPlayer();
    }

    private void initView() {
        context=this;
        ll_record=(LinearLayout)findViewById(R.id.ll_record);
        mButton = (Button) findViewById(R.id.button);
        mTxtRecodplay=(TextView)findViewById(R.id.txtRecodplay);
        mTxtRecodplay.setOnClickListener(this);
        mTxtDeleteAllRecord=(TextView)findViewById(R.id.txtDeleteAllRecord);
        mTxtCancelRecode=(TextView)findViewById(R.id.txtCancelRecode);
        mTxtCancelRecode.setOnClickListener(this);
        mRecord_finish=(ImageView)findViewById(R.id.record_finish);
        mRecord_finish.setOnClickListener(this);

        //列表数据
        mRecycler = (RecyclerView) findViewById(R.id.recyView_record);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecordAdapter=new RecordViewHoderAdapter(this);
        mRecycler.setAdapter(mRecordAdapter);
        mRecycler.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        mRecordAdapter.setmOnItemRecordClickListener(this);
        //对话框
        View view = View.inflate(this, R.layout.layout_microphone, null);
        mPop = new PopupWindowFactory(this,view);
        mImageView = (ImageView) view.findViewById(R.id.iv_recording_icon);
        mTextView = (TextView) view.findViewById(R.id.tv_recording_time);
        //录音类
        mAudioRecoderUtils=new AudioRecoderUtils();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置麦克风图片
                mImageView.getDrawable().setLevel((int)(3000+6000*db/100));
                mTextView.setText(TimeUtils.long2String(time));
            }
            @Override
            public void onStop(String filePath) {
                mTextView.setText(TimeUtils.long2String(0));
                mSoundsFilePath=filePath;
                ClickDataChange++;
                addRecordSounds(filePath);
            }
        });
        //6.0 动态添加权限!
        requestPermissions();
    }

    private void addRecordSounds(String filePath) {
        // Labels are numbered from the current count, so with two clips listed the new one is
        // "MySound3".
        recordList.add("MySound"+(int)(recordList.size()+1));
        // Keeps only the part after the last '/', so "/dir/a.m4a" becomes "a.m4a"; playback and
        // deletion prepend IHan5Utils.path again.
        recordPlayList.add(filePath.substring( filePath.lastIndexOf("/") + 1,filePath.length()));
        // Must follow the add above, since loadsounds keys the sample under recordPlayList.size()
        // - 1, the index just added.
        loadsounds(filePath);
        if (mRecordAdapter!=null){
            mRecordAdapter.addList(recordList);
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initPlayer() {
        if (mSoundPool == null) {
            // Holds at most 5 simultaneous streams; on API 21 and later the builder-built pool
            // below replaces this one, which is released first.
            mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(5);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPool.release();
                mSoundPool = builder.build();
            }
        }
        //查找存放的所有录音文件
        initOldRecordSounds();
    }

    private void initOldRecordSounds(){
        // Replaces the file list with the names found under IHan5Utils.path and renumbers the
        // labels from 1. It runs at start and after every deletion, so positions always reflect
        // the directory contents.
        Vector<String> vr = IHan5Utils.GetVideoFileName(IHan5Utils.path);
        recordPlayList= vr;
        initloadSounds(recordPlayList);
        recordList=new ArrayList<>();
        for (int i=0;i<recordPlayList.size();i++){
            recordList.add("MySound"+(int)(i+1));
        }
        mRecordAdapter.addList(recordList);
        mRecordAdapter.notifyDataSetChanged();
    }
    private void initloadSounds(List<String> recordPlayList) {
        if (recordPlayList.size()>0) {
            for (int i=0 ;i<recordPlayList.size();i++){
                String path=IHan5Utils.path+recordPlayList.get(i);
                // Sample ids are stored under the list index i, which is the position the adapter
                // later reports on click.
                recordMap.put(i, mSoundPool.load(path, 1));
            }
        }
        // The load listener does nothing, so nothing waits for loading to finish before a clip can
        // be played.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
    }

    private void loadsounds(String FilePath) {
        if (recordPlayList.size()>0) {
            // Does nothing when the list is empty; otherwise the key is the index of the newest
            // entry.
            recordMap.put(recordPlayList.size() - 1, mSoundPool.load(FilePath,1));
        }
    }

    private void playSoundId(int position) {//  播放指定ID
        // Only names containing "m4a" are played, once at full volume on both channels, with no
        // loop and at normal rate.
        if(recordPlayList.get(position).contains("m4a")){
            mSoundPool.play(recordMap.get(position), 1, 1, 0, 0, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //通知Main页更新
        if (ClickDataChange >0){
            Intent intent=new Intent("Record_UpDate_ReceiverAction");
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every loaded sample; the pool is not used after this.
        mSoundPool.release();
        if (mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    private void requestPermissions() {
        // Below API 23 permissions are granted at install, so recording can be enabled at once.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {//6.0才用动态权限
            StartListener();
        }
        else if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            StartListener();
        }
        else {
            // The answer arrives in onRequestPermissionsResult, which enables recording only if
            // every entry is granted.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.RECORD_AUDIO}, VOICE_REQUEST_CODE
            );
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VOICE_REQUEST_CODE) {
            // All three result entries must be granted; any refusal leaves the button without a
            // touch listener and shows a toast.
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                StartListener();
            }
            else {
                Toast.makeText(context, "已拒绝权限！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void StartListener() {
        mButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With ten or more clips, every touch reposts the limit message with a 300 ms
                // delay, so a burst of touch events yields one dialog.
                if (recordPlayList.size() >= 10){
                    mHandler.removeMessages(OUTOFF_RECORDSOUNDS_CODE);
                    mHandler.sendEmptyMessageDelayed(OUTOFF_RECORDSOUNDS_CODE,300);
                } else
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPop.showAtLocation(ll_record, Gravity.CENTER, 0, 0);
                            mButton.setText("松开保存");
                            // Names the new recording from the current time, so it never
                            // takes the file name of a clip that is still there.
                            mAudioRecoderUtils.startRecord("DEFAULT"+System.currentTimeMillis());
                            break;
                        case 11:
                            mButton.setPressed(true);
                            // falls through: the recording is stopped as on ACTION_UP
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Stops recording and closes the level popup; the new clip is added
                            // later through onStop in the status listener.
                            mAudioRecoderUtils.stopRecord();
                            mPop.dismiss();
                            mButton.setText("按住说话");
                            mButton.setPressed(false);
                            break;
                    }
                return true;
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_finish:
                finish();
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void delerecord(int position) {
        Log.i("ViewHoderAdapters", "recordPlayList==" + recordPlayList);
        // The file is removed from disk, and then the whole player is rebuilt from the directory,
        // so later items shift down and get renumbered labels.
        if (recordPlayList.get(position).contains(".m4a")) {
            if (recordPlayList.size() > 0) {
                File file = new File(IHan5Utils.path + recordPlayList.get(position));
                if (file.exists() && file.isFile()) {
                    file.delete();
                    if (mSoundPool != null) {
                        // Releasing and nulling is required because initPlayer only builds a pool
                        // when mSoundPool is null; otherwise stale sample ids would remain.
                        mSoundPool.release();
                        mSoundPool = null;
                    }
                    initPlayer();
                    ClickDeleteSize++;
                    ClickDataChange++;
                    Log.i("ViewHoderAdapters", "recordList.get(position)==" + position);
                }
            }
        }
    }
    private void ShowHintDialog() {
        // A new dialog is built for every limit message; the positive button has no listener and
        // just closes it.
        AlertDialog builder = new AlertDialog.Builder(this)
                .setIcon(R.drawable.record_hint)
                .setTitle("录音提示!")
                .setMessage("您自定义的录制的声音已有10首,已达到最大内存量,请删除部分再录制.")
                .setPositiveButton("确定", null)
                .create();
        if (!builder.isShowing()) {
            builder.show();
        }
    }
    @Override
    public void onItemClick(int position) {
        // The adapter position is used directly as the index into recordPlayList and recordMap.
        playSoundId(position);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onDeleSounds(int position) {
        delerecord(position);
    }
}
