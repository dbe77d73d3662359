/*
 * Shows up to six sound pads, each bound to a sound index held in mPlayIndexs, and lets the user
 * play a pad and pick a new sound for it from a dialog. Taps, broadcasts and stored settings all
 * become messages to mHandler. The handler opens the chooser, plays sounds through the
 * application's PlaySoundsService, redraws how many pads are shown, and flashes a pad when a dance
 * broadcast names it. The pad tapped last is kept in mFicalityIndex so the dialog's confirm
 * callback knows which slot to change. Slot choices are saved under "fg2_playids" on pause, cancel
 * and confirm, and read back on resume.
 */
package com.galnerex.shakedancemodule.FragmentUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnerex.shakedancemodule.DanceService.PlaySoundsService;
import com.galnerex.shakedancemodule.DataUtlis.SharedPreferencesUtlis;
import com.galnerex.shakedancemodule.IHan5Application;
import com.galnerex.shakedancemodule.MainActivity;
import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.utils.IHan5Utils;
import com.galnerex.shakedancemodule.view.ShowSoundsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class SecondFragment extends Fragment implements View.OnClickListener, ShowSoundsDialog.DialogClickListenerInterface {
    private static final String TAG = "SecondFragment";

    private View view;
    /**
     * Pad views in screen order; pad n sits at index n-1 of both imgPlayList and txtSoundsIdList.
     */
    private ImageView mImgplayer1, mImgplayer2, mImgplayer3, mImgplayer4, mImgplayer5, mImgplayer6;
    private static final int SHOW_SELECTE_SOUNDS_MSG_WHAT = 0x0010;//显示选择音效；
    private static final int ADD_SEACHER_FICALITY_MSG_WHAT = 0x0013;//添加时更新UI;
    /**
     * Despite the names, this code presses the pad when Dance_Now_Up arrives and releases it when
     * Dance_Now_Down arrives 100 ms later.
     */
    private static final int Dance_Now_Up_MSG_WHAT = 0x0015;//当前播放音效
    private static final int Dance_Now_Down_MSG_WHAT = 0x0016;//当前播放音效后的up动作

    private SharedPreferences mSharedPreferences;
    /**
     * Slot of the pad tapped last, 0 to 5; set when the chooser opens and read by
     * mInsertPlayIndex.
     */
    private int mFicalityIndex = 0;//当前选中的音效位置；

    /**
     * How many pads are visible, 0 to 6; any other value leaves mUpdateView doing nothing.
     */
    private int mFicalityCounts = 0;//音效的总数量；

    private RelativeLayout mMainRlLay;
    private static final int MAX_SOUNDS = 6;//SoundPool最大同时播放数量
    private MainActivity mActivity;
    private SecUpDataImageReceiver mUpDataImageReceiver;
    private List<ImageView> imgPlayList = new ArrayList<ImageView>();// 存放播放的ImageView的列表

    //定义当前的文本
    private int[] mtxtSoundIds = {R.id.txtSoundsIdOne, R.id.txtSoundsIdTwo, R.id.txtSoundsIdThree, R.id.txtSoundsIdFour, R.id.txtSoundsIdFive, R.id.txtSoundsIdSix};
    private List<TextView> txtSoundsIdList = new ArrayList<TextView>();//保存当前View的文本soundsId
    //音效索引ID
    private int[] mPlayIndexs = {1, 2, 3, 4, 5, 6};//音效默认索引预存下来后第一次加载默认提取上次的
    private ShowSoundsDialog showSoundsDialog;

    private SoundPool mSoundPool;
    /**
     * Maps a load position to the SoundPool sample id: preset assets come first, then files from
     * the local folder.
     */
    private HashMap<Integer, Integer> spMap = new HashMap<>();

    // initial data
    private String[] data = {"Sunrise", "Dark Dub", "Bleep", "Clap", "Cymbal", "HiHat", "Hit", "Kit", "Pinao", "Robot", "Snare"};
    private AssetManager mAssetes;
    private static final String PreSounds = "PreInstalledSounds";
    private static final String PreImages = "PreInstalledImages";

    String[] soundsNames;
    Vector<String> vector;

    private PlaySoundsService mPlaySoundsService;
    private IHan5Application ihan5App;
    private SharedPreferencesUtlis mSPfUtlis;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept across view rebuilds, while initView runs again each
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_second_layout, container, false);
        }
        initView();

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        ihan5App = (IHan5Application) getActivity().getApplication();
        // May be null here; each later use looks it up again through initPlyService before giving
        // up.
        mPlaySoundsService = ihan5App.getPlayService();

        mImgplayer1 = ((ImageView) view.findViewById(R.id.imgplayer1));
        mImgplayer1.setOnClickListener(this);
        mImgplayer2 = ((ImageView) view.findViewById(R.id.imgplayer2));
        mImgplayer2.setOnClickListener(this);
        mImgplayer3 = ((ImageView) view.findViewById(R.id.imgplayer3));
        mImgplayer3.setOnClickListener(this);
        mImgplayer4 = ((ImageView) view.findViewById(R.id.imgplayer4));
        mImgplayer4.setOnClickListener(this);
        mImgplayer5 = ((ImageView) view.findViewById(R.id.imgplayer5));
        mImgplayer5.setOnClickListener(this);
        mImgplayer6 = ((ImageView) view.findViewById(R.id.imgplayer6));
        mImgplayer6.setOnClickListener(this);

        //存放到列表吧；
        imgPlayList.clear();
        // The lists were cleared just above because initView can run on the same kept view;
        // without that, a second pass would leave twelve entries.
        imgPlayList.add(mImgplayer1);
        imgPlayList.add(mImgplayer2);
        imgPlayList.add(mImgplayer3);
        imgPlayList.add(mImgplayer4);
        imgPlayList.add(mImgplayer5);
        imgPlayList.add(mImgplayer6);

        txtSoundsIdList.clear();
        for (int i = 0; i < mtxtSoundIds.length; i++) {
            TextView txtView = ((TextView) view.findViewById(mtxtSoundIds[i]));
            txtSoundsIdList.add(txtView);
        }

        // A new receiver is registered each time the view is built and unregistered in
        // onDestroyView, so the two calls stay paired.
        mUpDataImageReceiver = new SecUpDataImageReceiver();
        registerBoradcastReceiver();
        // Called last, so the pad and label lists it hides and shows are already filled.
        getDataFromSharedToUpdateView();

    }

    public void getDataFromSharedToUpdateView() {
        mSharedPreferences = getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        // The current count is the default, so a missing key keeps 0 on the first run.
        mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", mFicalityCounts);
        Log.i("mainActivity","mFicalityCounts"+mFicalityCounts);
        Message msg = new Message();
        msg.arg1 = mFicalityCounts;
        msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
        // Posted rather than called directly, so the redraw runs on the handler's thread, as it
        // does on the broadcast path.
        mHandler.sendMessage(msg);
    }

    /**
     * 注册画布更新广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UpDataImageReceiverAction");
        myIntentFilter.addAction("Record_UpDate_ReceiverAction");
        myIntentFilter.addAction("Play_Dancing_ReceiverAction");
        // mActivity comes from onAttach, which the lifecycle calls before onCreateView.
        mActivity.registerReceiver(mUpDataImageReceiver, myIntentFilter);
    }

    /**
     * 反注册画布更新广播
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(mUpDataImageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = ((MainActivity) activity);
    }

    /**
     * 创建SoundPool并加载预置音效和本地音效文件
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initDatas() {

        // The pool is made only once; on Lollipop and later, the pool from the legacy constructor
        // is replaced by one built with the same stream count and the music stream type.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(MAX_SOUNDS);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPool = builder.build();
            }

        }
        // A failing asset read is only printed; sounds loaded before it stay in spMap.
        try {
            loadSounds();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // load all sounds in directory into spMap HashMap
    private void loadSounds() throws IOException {
        soundsNames = mAssetes.list(PreSounds);
        for (int i = 0; i < soundsNames.length; i++) {
            String path = PreSounds + "/" + soundsNames[i];
            Log.d(TAG, "loadSounds: " + soundsNames[i]);
            AssetFileDescriptor adf = mAssetes.openFd(path);
            // Key i is the asset's place in the listing, so the third preset gets key 2; each load
            // uses priority 1.
            spMap.put(i, mSoundPool.load(adf, 1));
        }
        loadFileSounds();
    }

    /**
     * 加载本地音效文件，后期播放
     */
    private void loadFileSounds() {
        vector = IHan5Utils.GetVideoFileName(IHan5Utils.path); //获取本地音效文件，并返回集合
        Log.d(TAG, "loadSounds: " + vector);
        for (int i = 0; i < vector.size(); i++) {
            // Local files take keys after the presets: with 11 presets the first file gets 11 and
            // the second 12.
            spMap.put(soundsNames.length + i, mSoundPool.load(IHan5Utils.path + "/" + vector.get(i), 1));
        }
    }

    // play sound from index
    private void playSoundId(int mIndex) {
        Log.d(TAG, "loadSounds: " + spMap.get(mIndex) + "  " + spMap.size());
        // The service is looked up lazily; if it is still null, the tap plays nothing.
        if (mPlaySoundsService == null) {
            initPlyService();
            if (mPlaySoundsService != null) mPlaySoundsService.playSoundId(mIndex);
        } else {
            mPlaySoundsService.playSoundId(mIndex);
        }
    }

    private void initPlyService() {
        // Re-reads the application object only when it has no service yet, then takes whatever
        // service it now holds, possibly null.
        if (ihan5App.getPlayService() == null) {
            ihan5App = (IHan5Application) getActivity().getApplication();
        }
        mPlaySoundsService = ihan5App.getPlayService();
    }

    /**
     * 显示音效选择对话框
     */
    private void mCreateDialog(int index) {
        // One dialog is reused: later taps only change its slot, and it is dismissed and shown
        // again so it reopens for the new pad.
        if (showSoundsDialog == null) {
            showSoundsDialog = new ShowSoundsDialog(getContext(), index);
            // Clearing the dim flag leaves the pads behind the dialog undimmed.
            showSoundsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Log.d(TAG, "showSoundsDialog11 " + showSoundsDialog);
        } else {
            showSoundsDialog.setmSettingIcount(index);
        }
        // Set again on every open so that confirm and cancel come back to this fragment.
        showSoundsDialog.setShoundsDialogClicklistener(this);
        if (showSoundsDialog.isShowing()) {
            showSoundsDialog.dismiss();
        }
        showSoundsDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each pad maps to its slot, 0 to 5; the work goes through the handler rather than being
        // done here.
        switch (v.getId()) {
            case R.id.imgplayer1:
                sendImagePlayerMessage(0);
                break;
            case R.id.imgplayer2:
                sendImagePlayerMessage(1);
                break;
            case R.id.imgplayer3:
                sendImagePlayerMessage(2);
                break;
            case R.id.imgplayer4:
                sendImagePlayerMessage(3);
                break;
            case R.id.imgplayer5:
                sendImagePlayerMessage(4);
                break;
            case R.id.imgplayer6:
                sendImagePlayerMessage(5);
                break;
        }
    }

    /**
     * 画布按下的效果
     */
    private void setImageViewPress(int index) {
        // Only the upper bound is checked, so a danceId of 6 or more is ignored.
        if (index < imgPlayList.size()) {
            if (imgPlayList.get(index) != null) {
                Log.i(TAG, "imgPlayList====" + imgPlayList.get(index));
                imgPlayList.get(index).setPressed(true);//按下图片动画
            }
            if (mPlaySoundsService == null) {
                initPlyService();
            }
            // The release is queued 100 ms later, so the pad shows as pressed for about that long.
            Message msg2 = new Message();
            msg2.arg1 = index;
            msg2.what = Dance_Now_Down_MSG_WHAT;
            mHandler.sendMessageDelayed(msg2, 100);
        }
    }

    /**
     * 画布弹起的效果
     */
    private void setImageViewUnPress(int index) {
        if (index < imgPlayList.size()) {
            if (imgPlayList.get(index) != null) {
                imgPlayList.get(index).setPressed(false);//弹起图片动画
            }
        }
    }

    private void sendImagePlayerMessage(int imgIndex) {
        Message msg = new Message();
        // arg1 carries the sound to play and arg2 the slot; tapping the third pad with the default
        // indexes gives arg1 3 and arg2 2.
        msg.arg1 = mPlayIndexs[imgIndex];
        msg.arg2 = imgIndex;
        msg.what = SHOW_SELECTE_SOUNDS_MSG_WHAT;
        // Delayed by 100 ms; onPause removes pending messages, so a tap just before a pause opens
        // nothing.
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Handles three actions: a new pad count, a notice that the sounds changed after a recording,
     * and a pad to flash during a dance.
     */
    public class SecUpDataImageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("UpDataImageReceiverAction".equals(action)) {
                Bundle bundle = intent.getExtras();
                // A missing key reads as 0, which hides every pad and label.
                mFicalityCounts = bundle.getInt("mFicalityCounts");

                Message msg = new Message();
                msg.arg1 = mFicalityCounts;
                msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
                mHandler.sendMessage(msg);
            } else if ("Record_UpDate_ReceiverAction".equals(action)) {
                Log.i(TAG, "action==" + action);
                // With no service yet, only the lookup runs. With one, its pool is released and
                // rebuilt and the dialog is dropped, so the next tap builds a new dialog.
                if (mPlaySoundsService == null) {
                    initPlyService();
                } else {
                    mPlaySoundsService.mPlayRelease();
                    mPlaySoundsService.initSoundPool();
                    if (showSoundsDialog != null) {
                        showSoundsDialog.dismiss();
                        showSoundsDialog = null;
                    }
                }
            } else if ("Play_Dancing_ReceiverAction".equals(action)) {
                // Defaults to 0, the first pad, when the intent has no danceId.
                int PressId = intent.getIntExtra("danceId", 0);
                Log.i(TAG, "action==" + action+"   "+"PRESSID="+PressId);
                if (mPlaySoundsService == null) {
                    initPlyService();
                }
                Message msg = new Message();
                msg.arg1 = PressId;
                msg.what = Dance_Now_Up_MSG_WHAT;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment; every
     * view change in this class goes through it.
     */
    Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_SEACHER_FICALITY_MSG_WHAT:
                    mUpdateView(msg.arg1);
                    break;
                case SHOW_SELECTE_SOUNDS_MSG_WHAT:
                    // The dialog is shown before the sound plays, and mFicalityIndex is set right
                    // after, before the user can confirm.
                    mCreateDialog(msg.arg2);
                    playSoundId(msg.arg1);
                    mFicalityIndex = msg.arg2;
                    break;
                case Dance_Now_Up_MSG_WHAT:
                    setImageViewPress(msg.arg1);
                    break;
                case Dance_Now_Down_MSG_WHAT:
                    // Falls through to default, which only breaks.
                    setImageViewUnPress(msg.arg1);
                default:
                    break;
            }
        }
    };

    /**
     * 此方法为添加时更新图片和TextView
     */
    private void mUpdateView(int count) {
        // Cases fall through: a count of n shows pads n down to 1, then setTxtViewShow and
        // setImageHide set the labels and hide the rest. A count of 3 shows pads 3, 2 and 1 and
        // hides 4, 5 and 6; a count of 0 hides everything.
        switch (count) {
            case 0:
                setTxtViewShow(count);
                setImageHide(count);
                break;
            // Entering at 6 falls through every case, and setImageHide(6) matches no case, so no
            // pad is hidden.
            case 6:
                if (mImgplayer6 != null && mImgplayer6.getVisibility() == View.GONE) {
                    mImgplayer6.setVisibility(View.VISIBLE);
                }
            case 5:
                if (mImgplayer5 != null && mImgplayer5.getVisibility() == View.GONE) {
                    mImgplayer5.setVisibility(View.VISIBLE);
                }
            case 4:
                if (mImgplayer4 != null && mImgplayer4.getVisibility() == View.GONE) {
                    mImgplayer4.setVisibility(View.VISIBLE);
                }
            case 3:
                if (mImgplayer3 != null && mImgplayer3.getVisibility() == View.GONE) {
                    mImgplayer3.setVisibility(View.VISIBLE);
                }
            case 2:
                if (mImgplayer2 != null && mImgplayer2.getVisibility() == View.GONE) {
                    mImgplayer2.setVisibility(View.VISIBLE);
                }
            case 1:
                if (mImgplayer1 != null) {
                    mImgplayer1.setVisibility(View.VISIBLE);
                }
                setTxtViewShow(count);
                setImageHide(count);
                break;
            default:
                break;
        }
    }

    private void setImageHide(int count) {
        // Falls through from the first pad to hide up to the last: count 4 enters at case 4 and
        // hides pads 5 and 6.
        switch (count) {
            case 0:
                if (mImgplayer1 != null && mImgplayer1.getVisibility() == View.VISIBLE) {
                    mImgplayer1.setVisibility(View.GONE);
                }
            case 1:
                if (mImgplayer2 != null && mImgplayer2.getVisibility() == View.VISIBLE) {
                    mImgplayer2.setVisibility(View.GONE);
                }
            case 2:
                if (mImgplayer3 != null && mImgplayer3.getVisibility() == View.VISIBLE) {
                    mImgplayer3.setVisibility(View.GONE);
                }
            case 3:
                if (mImgplayer4 != null && mImgplayer4.getVisibility() == View.VISIBLE) {
                    mImgplayer4.setVisibility(View.GONE);
                }
            case 4:
                if (mImgplayer5 != null && mImgplayer5.getVisibility() == View.VISIBLE) {
                    mImgplayer5.setVisibility(View.GONE);
                }
            case 5:
                if (mImgplayer6 != null && mImgplayer6.getVisibility() == View.VISIBLE) {
                    mImgplayer6.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void setTxtViewShow(int count) {
        // Shows labels 0 to count-1.
        for (int i = 0; i < count; i++) {
            if (txtSoundsIdList.get(i) != null && txtSoundsIdList.get(i).getVisibility() == View.GONE) {
                txtSoundsIdList.get(i).setVisibility(View.VISIBLE);
            }
        }
        // The index 6-i runs from count up to 5, so count 2 hides labels 2, 3, 4 and 5, and count
        // 6 skips the loop.
        for (int i = 6 - count; i > 0; i--) {
            if (txtSoundsIdList.get(6 - i) != null && txtSoundsIdList.get(6 - i).getVisibility() == View.VISIBLE) {
                txtSoundsIdList.get(6 - i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doCancel() {
        // Slots are saved on cancel just as on confirm; mSPfUtlis exists only after the first
        // onResume.
        showSoundsDialog.dismiss();
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg2_playids", mPlayIndexs);
        }
    }

    @Override
    public void doConfirm(int selectIndex, String indexSoundname) {
        if (mPlaySoundsService == null) {
            initPlyService();
        }
        if (mPlaySoundsService == null) {
            return;
        }
        // Refreshed from the service so the bounds check below uses its current preset and
        // local-file counts.
        soundsNames = mPlaySoundsService.getSoundsNames();
        vector = mPlaySoundsService.getmVector();

        // Valid indexes run from 0 to presets plus local files minus one: 11 presets and 3 files
        // accept 0 to 13 and ignore the rest, though the slots are still saved.
        if (selectIndex >= 0 && selectIndex < (soundsNames.length + vector.size())) {
            mInsertPlayIndex(selectIndex, indexSoundname);
        }
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg2_playids", mPlayIndexs);
        }
    }

    private void mInsertPlayIndex(int selectIndex, String indexSoundname) {
        // Writes into the slot of the pad that opened the dialog, plays the new sound and shows
        // its name on that pad's label.
        mPlayIndexs[mFicalityIndex] = selectIndex;
        playSoundId(mPlayIndexs[mFicalityIndex]);
        txtSoundsIdList.get(mFicalityIndex).setText(indexSoundname);
    }

    /**
     * 存放到缓存文件中
     * 暂停的时候存下所有数据，为下次打开使用；
     */

    @Override
    public void onResume() {
        Log.i("SecondFragment", "========onResume=========");
        super.onResume();
        // The helper is made here, so save calls made before the first resume are skipped by their
        // null checks.
        mSPfUtlis = new SharedPreferencesUtlis(getActivity().getApplicationContext());
        // The current array is passed as the default, and the label list is passed along with it.
        mPlayIndexs = mSPfUtlis.getDataPlayIndexs("fg2_playids", mPlayIndexs, txtSoundsIdList);
    }

    @Override
    public void onPause() {
        Log.i("SecondFragment", "========onPause=========");
        super.onPause();

        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg2_playids", mPlayIndexs);
        }

        // A dialog still showing is kept, so its close button finds it after the resume.
        if (showSoundsDialog != null && !showSoundsDialog.isShowing()) {
            showSoundsDialog = null;
        }
        // Drops pending taps, presses and redraws so that none of them run while paused.
        mHandler.removeCallbacksAndMessages(null);
        // The local pool is released here and again in onDestroy whenever it is non-null.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    @Override
    public void onStop() {
        Log.i("SecondFragment", "========onStop=========");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("SecondFragment", "========onDestory=========");
        // Dismisses a dialog kept across pauses before the fragment is destroyed.
        if (showSoundsDialog != null) {
            showSoundsDialog.dismiss();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        super.onDestroy();
    }
}
