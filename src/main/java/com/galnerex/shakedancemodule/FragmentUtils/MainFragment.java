/*
 * Shows up to six player images on the dance screen. Each image is tied to a sound id in
 * mPlayIndexs, and tapping it plays that sound through the application's PlaySoundsService and
 * opens a dialog for picking another sound. Taps, most broadcasts and the stored player count are
 * turned into Messages on mHandler. The handler opens the dialog, plays sounds, gives an image a
 * 100 ms pressed look, or shows as many players and labels as the count says. A receiver
 * registered with the view brings count changes, recording updates and dance presses from
 * elsewhere in the app. Sound choices are saved under "fg1_playids" on confirm, cancel and pause,
 * and read back in onResume.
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

public class MainFragment extends Fragment implements View.OnClickListener, ShowSoundsDialog.DialogClickListenerInterface {
    private static final String TAG = "MainFragment";
    private static final int MAX_SOUNDS = 6;
    private static final String PreImages = "PreInstalledImages";
    private static final String PreSounds = "PreInstalledSounds";
    /**
     * The message codes are distinct values, and the handler switches on them, so a new code must
     * not reuse one of these numbers.
     */
    private static final int ADD_SEACHER_SOUNDS_MSG_WHAT = 18;
    private static final int SHOW_SELECTE_SOUNDS_MSG_WHAT = 16;
    private static final int ADD_SEACHER_FICALITY_MSG_WHAT = 19;
    private static final int PLAYING_SOUNDS_MSG_WHAT = 17;
    private static final int Dance_Now_Up_MSG_WHAT = 21;
    private static final int Dance_Now_Down_MSG_WHAT = 22;
    private View view;
    private MainActivity mActivity;
    private ImageView mImgren;
    private ImageView mImgplayer1;
    private PlaySoundsService mPlaySoundsService;
    private AssetManager mAssetes;
    private SoundPool mSoundPool;
    private ImageView mImgplayer2;
    private ImageView mImgplayer3;
    private ImageView mImgplayer4;
    private ImageView mImgplayer5;
    private ImageView mImgplayer6;
    private UpDataImageReceiver mUpDataImageReceiver;
    /**
     * Slot (0 to 5) of the player tapped last. doConfirm writes the chosen sound into this slot.
     */
    private int mFicalityIndex = 0;
    /**
     * Number of player images to show. mUpdateView acts on 0 to 6 and leaves the views unchanged
     * for any other value.
     */
    private int mFicalityCounts = 0;
    private SharedPreferences mSharedPreferences;
    private RelativeLayout mMainRlLay;
    private List<ImageView> imgPlayList =new ArrayList<>();

    /**
     * Label ids in player order, so txtSoundsIdList index i is the label under imgplayer(i+1).
     */
    private int[] mtxtSoundIds = new int[]{
            R.id.txtSoundsIdOne,
            R.id.txtSoundsIdTwo,
            R.id.txtSoundsIdThree,
            R.id.txtSoundsIdFour,
            R.id.txtSoundsIdFive,
            R.id.txtSoundsIdSix
    };
    private List<TextView> txtSoundsIdList = new ArrayList<>();
    private TextView txtSoundIdOne ;
    private TextView txtSoundIdTwo ;

    /**
     * 播放的index
     */
    private int mPlayIndexOne = 0;
    private int mPlayIndexTwo = 0;
    /**
     * Sound id per player slot. Until a saved list replaces it, player 1 plays id 1, player 6
     * plays id 6, and so on.
     */
    private int[] mPlayIndexs = new int[]{1, 2, 3, 4, 5, 6};

    private IHan5Application ihan5App;//全局的application

    private ShowSoundsDialog showSoundsDialog;//显示声音的Dialog
    Vector<String> vector;
    private HashMap<Integer, Integer> spMap = new HashMap();
    private String[] data = {"Sunrise", "Dark Dub", "Bleep", "Clap", "Cymbal", "HiHat", "Hit", "Kit", "Pinao", "Robot",
            "Snare"};
    private SharedPreferencesUtlis mSPfUtlis;//本地存储数据

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept in the field. initView still runs on every call,
        // which is why it clears the lists and registers the receiver again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_layout2, container, false);
        }
        Log.i(TAG, "onCreateView: ");
        initView();//初始化视图

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {

        // The service is read from the application here, and it may still be null at this point.
        // Later callers retry it through initPlyService.
        ihan5App = (IHan5Application) getActivity().getApplication();
        mPlaySoundsService = ihan5App.getPlayService();//播放声音的服务
        mImgren = (ImageView) view.findViewById(R.id.ren);
        mImgren.setOnClickListener(this);
        mImgplayer1 = (ImageView) view.findViewById(R.id.imgplayer1);
        mImgplayer1.setOnClickListener(this);
        mImgplayer2 = (ImageView) view.findViewById(R.id.imgplayer2);
        mImgplayer2.setOnClickListener(this);
        mImgplayer3 = (ImageView) view.findViewById(R.id.imgplayer3);
        mImgplayer3.setOnClickListener(this);
        mImgplayer4 = (ImageView) view.findViewById(R.id.imgplayer4);
        mImgplayer4.setOnClickListener(this);
        mImgplayer5 = (ImageView) view.findViewById(R.id.imgplayer5);
        mImgplayer5.setOnClickListener(this);
        mImgplayer6 = (ImageView) view.findViewById(R.id.imgplayer6);
        mImgplayer6.setOnClickListener(this);
        // Clearing first keeps the list at exactly six entries when onCreateView runs again. List
        // index i is imgplayer(i+1), matching the slot numbers used by onClick.
        imgPlayList.clear();
        imgPlayList.add(mImgplayer1);
        imgPlayList.add(mImgplayer2);
        imgPlayList.add(mImgplayer3);
        imgPlayList.add(mImgplayer4);
        imgPlayList.add(mImgplayer5);
        imgPlayList.add(mImgplayer6);
        txtSoundsIdList.clear();
        for (int i = 0; i < mtxtSoundIds.length; i++) {
            TextView txtView = (TextView) view.findViewById(mtxtSoundIds[i]);
            txtSoundsIdList.add(txtView);
        }
        mUpDataImageReceiver = new UpDataImageReceiver();
        // Receiver registration is paired with the unregister in onDestroyView, so each view
        // lifetime holds exactly one registration.
        registerBoradcastReceiver();
        //获取下缓存
        getDataFromSharedToUpdateView();
    }
    /**
     * Reads the stored player count and hands it to the handler, so the view update runs on the
     * handler's looper like every other update.
     */
    public void getDataFromSharedToUpdateView(){
        mSharedPreferences =getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        // The current field value is the default, so a missing key keeps 0 on first use.
        mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", mFicalityCounts);
        //更新视图

        Log.i("mainActivity", "mFicalityCounts" + mFicalityCounts);
        Message msg = new Message();
        msg.arg1 =mFicalityCounts;
        msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
        mHandler.sendMessage(msg);

    }
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UpDataImageReceiverAction");
        myIntentFilter.addAction("Record_UpDate_ReceiverAction");
        myIntentFilter.addAction("Play_Dancing_ReceiverAction");
        // mActivity comes from onAttach, which runs before onCreateView, so it is set by the time
        // the receiver is registered.
        mActivity.registerReceiver(mUpDataImageReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver added in initView. This must stay paired with it, because
        // registering it again without this line would stack registrations.
        mActivity.unregisterReceiver(mUpDataImageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity. Any other activity throws
        // ClassCastException here.
        this.mActivity = (MainActivity) activity;//初始化主页面
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initDatas() {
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
        try {
            loadSounds();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    String[] soundsNames;

    private void loadSounds() throws IOException {
        soundsNames = mAssetes.list(PreSounds);
        for (int i = 0; i < soundsNames.length; i++) {
            String path = PreSounds + "/" + soundsNames[i];
            AssetFileDescriptor adf = mAssetes.openFd(path);// 资源文件描述者
            spMap.put(i, mSoundPool.load(adf, 1));
        }
        loadFileSounds();
    }

    private void loadFileSounds() {
        vector = IHan5Utils.GetVideoFileName(IHan5Utils.path);
        Log.d(TAG, "loadSounds: " + vector);
        for (int i = 0; i < vector.size(); i++) {
            spMap.put(soundsNames.length + i, mSoundPool.load(IHan5Utils.path + "/" + vector.get(i), 1));
        }
    }

    /**
     * index is a sound id, not a player slot. The service decides which sound that id maps to.
     */
    private void playSoundId(int index) {
        Log.d(TAG, "loadSounds: " + spMap.get(index) + "  " + spMap.size());
        // The service is fetched again from the application when it was not ready earlier; while
        // the application has none yet, nothing plays.
        if (mPlaySoundsService == null) {
            initPlyService();
            if (mPlaySoundsService != null) mPlaySoundsService.playSoundId(index);
        } else {
            mPlaySoundsService.playSoundId(index);
        }
    }

    /**
     * Refetches the application only when it has no service yet, then copies whatever it holds.
     * mPlaySoundsService can therefore still be null afterwards, and every caller checks for that.
     */
    private void initPlyService() {
        if (ihan5App.getPlayService() == null) {
            ihan5App = (IHan5Application) getActivity().getApplication();
        }
        mPlaySoundsService = ihan5App.getPlayService();
    }

    /**
     * arg2 is the tapped player slot. A new dialog is built with it, and an existing one is given
     * it through setmSettingIcount. The listener is set again on each call, so doConfirm and
     * doCancel always reach this fragment.
     */
    private void mCreateDialog(int arg2) {
        if (mPlaySoundsService == null) {
            initPlyService();
        }
            if (showSoundsDialog == null) {
                showSoundsDialog = new ShowSoundsDialog(getContext(), arg2);
                //去掉背景变暗
                showSoundsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                Log.i(TAG, "showSoundsDialog11 " + showSoundsDialog);
            } else {
                showSoundsDialog.setmSettingIcount(arg2);
            }
            // Dismissing and then showing again means a dialog that is already open restarts with
            // the new slot, instead of the call being ignored.
            showSoundsDialog.setShoundsDialogClicklistener(this);
            if (showSoundsDialog.isShowing()) {
                showSoundsDialog.dismiss();//显示之前先关闭
            }
            showSoundsDialog.show();//显示对话框

    }

    @Override
    public void onClick(View v) {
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
            case R.id.ren:
                // An empty message has arg1 0, so this presses slot 0. Together with the press's
                // own delayed release, slot 0 is released about 100 ms later.
                mHandler.sendEmptyMessage(Dance_Now_Up_MSG_WHAT);
                Log.i(TAG,"mImgplayer1===="+mImgplayer1);
                mHandler.sendEmptyMessageDelayed(Dance_Now_Down_MSG_WHAT,100);
                break;
        }
    }

    /**
     * Sets the pressed state on player arg1 and schedules its release 100 ms later, so each press
     * shows as a short flash. Indexes at or beyond the list size are ignored, for example a
     * danceId of 9 from a broadcast.
     */
    private void setImageViewPress(int arg1) {
        if(arg1<imgPlayList.size()) {
            if(imgPlayList.get(arg1)!=null){
                Log.i(TAG,"imgPlayList===="+imgPlayList.get(arg1));
                imgPlayList.get(arg1).setPressed(true);
            }
            // The service is refreshed here so that the following tap or broadcast finds it ready
            // when the application has one.
            if (mPlaySoundsService == null) {
                initPlyService();

            }
            Message msg2 = new Message();
            msg2.arg1 = arg1;
            msg2.what = Dance_Now_Down_MSG_WHAT;
            mHandler.sendMessageDelayed(msg2, 100);
        }
    }

    /**
     * Counterpart of setImageViewPress. It clears the pressed state using the same bounds check.
     */
    private void setImageViewUnPress(int arg1) {
        if(arg1<imgPlayList.size()) {
            if (imgPlayList.get(arg1) != null) {
                imgPlayList.get(arg1).setPressed(false);
            }
        }
    }

    /**
     * arg1 carries the slot's current sound id and arg2 the slot itself. With imgIndex 2 and the
     * default ids, the handler gets arg1 3 and arg2 2.
     */
    private void sendImagePlayerMessage(int imgIndex) {
        Message msg = new Message();
        msg.arg1 = mPlayIndexs[imgIndex];
        msg.arg2 = imgIndex;
        msg.what = SHOW_SELECTE_SOUNDS_MSG_WHAT;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Handles the three actions registered in registerBoradcastReceiver. The count and dance
     * actions are turned into handler messages, and the recording action is handled in place.
     */
    public class UpDataImageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("UpDataImageReceiverAction".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Also updates the field, so a later getDataFromSharedToUpdateView call uses this
                // broadcast value as its default.
                mFicalityCounts = bundle.getInt("mFicalityCounts");
                Message msg = new Message();
                msg.arg1 = mFicalityCounts;
                msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
                mHandler.sendMessage(msg);
            }else if("Record_UpDate_ReceiverAction".equals(action)){
                Log.i(TAG,"action=="+action+String.valueOf(mPlaySoundsService));
                // The dialog is dropped only when the service is already available. Setting it to
                // null makes the next tap construct a new ShowSoundsDialog instead of reusing this
                // one.
                if(mPlaySoundsService==null){
                    initPlyService();
                }else{
                    if(showSoundsDialog!=null){
                        showSoundsDialog.dismiss();
                        showSoundsDialog = null;
                    }
                }
            }else if("Play_Dancing_ReceiverAction".equals(action)){
                // danceId is used as a player slot (0 to 5). A missing extra gives 0, which
                // presses player 1.
                int  PressId = intent.getIntExtra("danceId", 0);
                Log.i(TAG,"action=="+action+"   PRESSID="+PressId);
                // When the play service is still null, this broadcast also fetches the service.
                if(mPlaySoundsService==null){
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
     * A Handler with no arguments binds to the looper of the thread that constructs the fragment,
     * and all of these view and dialog changes run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The order matters. The dialog first gets the slot, the slot's sound plays, and
                // only then does mFicalityIndex record the slot that doConfirm will later write
                // into.
                case SHOW_SELECTE_SOUNDS_MSG_WHAT:
                    mCreateDialog(msg.arg2);
                    playSoundId(msg.arg1);
                    mFicalityIndex = msg.arg2;//当前选择的索引
                    break;
                case ADD_SEACHER_FICALITY_MSG_WHAT:
                    mUpdateView(msg.arg1);//更新界面
                    break;
                case Dance_Now_Up_MSG_WHAT:
                    setImageViewPress(msg.arg1);//显示按下效果
                    break;
                case Dance_Now_Down_MSG_WHAT: setImageViewUnPress(msg.arg1);

                    break;

            }
        }
    };

    /**
     * Shows arg1 players and labels and hides the rest. With 0, every image and label is hidden.
     * For 1 to 6, the cases fall through from arg1 down to 1. For example, 3 makes players 3, 2
     * and 1 visible, shows labels 0 to 2 and hides labels 3 to 5, and setImageHide(3) hides
     * players 4 to 6.
     */
    private void mUpdateView(int arg1) {//更新控件
        switch (arg1) {
            case 0:
                setTxtViewShow(arg1);
                setImageHide(arg1);
                break;
            // No break until case 1, so each case also runs all the lower cases. Only images that
            // are GONE are changed.
            case 6:
                if (mImgplayer6 != null) {
                    if (mImgplayer6.getVisibility() == View.GONE) {
                        mImgplayer6.setVisibility(View.VISIBLE);
                    }
                }
            case 5:
                if (mImgplayer5 != null) {
                    if (mImgplayer5.getVisibility() == View.GONE) {
                        mImgplayer5.setVisibility(View.VISIBLE);
                    }
                }
            case 4:
                if (mImgplayer4 != null) {
                    if (mImgplayer4.getVisibility() == View.GONE) {
                        mImgplayer4.setVisibility(View.VISIBLE);
                    }
                }
            case 3:
                if (mImgplayer3 != null) {
                    if (mImgplayer3.getVisibility() == View.GONE) {
                        mImgplayer3.setVisibility(View.VISIBLE);
                    }
                }
            case 2:
                if (mImgplayer2 != null) {
                    if (mImgplayer2.getVisibility() == View.GONE) {
                        mImgplayer2.setVisibility(View.VISIBLE);
                    }
                }
            case 1:
                if (mImgplayer1 != null) {
                    // Player 1 is made visible without a check, because every count from 1 to 6
                    // ends in this case.
                    mImgplayer1.setVisibility(View.VISIBLE);
                }
                // These calls run once, after the fall-through, using the original count.
                setTxtViewShow(arg1);
                setImageHide(arg1);
                break;
        }

    }

    /**
     * Hides the images from slot arg1 up to slot 5 by falling through the cases. arg1 0 hides all
     * six, and 6 matches no case, so nothing is hidden.
     */
    private void setImageHide(int arg1) {
        switch (arg1) {
            case 0:
                if (mImgplayer1 != null) {
                    if (mImgplayer1.getVisibility() == View.VISIBLE) {
                        mImgplayer1.setVisibility(View.GONE);
                    }
                }
            case 1:
                if (mImgplayer2 != null) {
                    if (mImgplayer2.getVisibility() == View.VISIBLE) {
                        mImgplayer2.setVisibility(View.GONE);
                    }
                }
            case 2:
                if (mImgplayer3 != null) {
                    if (mImgplayer3.getVisibility() == View.VISIBLE) {
                        mImgplayer3.setVisibility(View.GONE);
                    }
                }
            case 3:
                if (mImgplayer4 != null) {
                    if (mImgplayer4.getVisibility() == View.VISIBLE) {
                        mImgplayer4.setVisibility(View.GONE);
                    }
                }
            case 4:
                if (mImgplayer5 != null) {
                    if (mImgplayer5.getVisibility() == View.VISIBLE) {
                        mImgplayer5.setVisibility(View.GONE);
                    }
                }
            case 5:
                if (mImgplayer6 != null) {
                    if (mImgplayer6.getVisibility() == View.VISIBLE) {
                        mImgplayer6.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * The first loop shows labels 0 to arg1-1. The second loop counts i from 6-arg1 down to 1, so
     * 6-i runs from arg1 to 5. For arg1 2, i is 4, 3, 2 and 1, and labels 2 to 5 are hidden. The
     * literal 6 must match the six label ids.
     */
    private void setTxtViewShow(int arg1) {
        for (int i = 0; i < arg1; i++) {
            if (txtSoundsIdList.get(i) != null&& txtSoundsIdList.get(i).getVisibility() == View.GONE) {
                txtSoundsIdList.get(i).setVisibility(View.VISIBLE);
            }

        }
            for (int i =(6 - arg1); i > 0; i--) {
                if (txtSoundsIdList.get(6 - i) != null) {
                    if (txtSoundsIdList.get(6 - i).getVisibility() == View.VISIBLE) {
                        txtSoundsIdList.get(6 - i).setVisibility(View.GONE);
                    }
                }
            }

    }

    @Override
    public void doCancel() {
        // The dialog still exists here: onPause and a recording update close it before they drop
        // it, so no cancel can come from a dropped one.
        showSoundsDialog.dismiss();
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg1_playids", mPlayIndexs);
        }
    }

    @Override
    public void doConfirm(int selectIndex, String indexSoundname) {
        mInsertPlayIndex(selectIndex, indexSoundname);
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg1_playids", mPlayIndexs);
        }

    }

    /**
     * Example: after tapping player 3, mFicalityIndex is 2. Confirming sound 7 sets mPlayIndexs[2]
     * to 7, plays id 7, and puts the chosen name on label 3, so the next tap on player 3 plays id
     * 7.
     */
    private void mInsertPlayIndex(int selectIndex, String indexSoundname) {
        mPlayIndexs[mFicalityIndex] = selectIndex;
        playSoundId(mPlayIndexs[mFicalityIndex]);
        txtSoundsIdList.get(mFicalityIndex).setText(indexSoundname);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "========onResume=========");
        super.onResume();
        // Retries the service on each resume, because the application may have created it while
        // the fragment was away.
        initPlyService();
        mSPfUtlis = new SharedPreferencesUtlis(getActivity().getApplicationContext());
        // The current array is passed as the default and the labels are passed too. The result
        // replaces mPlayIndexs, so choices saved in an earlier session win over the built-in 1 to
        // 6.
        mPlayIndexs = mSPfUtlis.getDataPlayIndexs("fg1_playids", mPlayIndexs, txtSoundsIdList);


    }

    private void getDataPlayIndexs() {
        mSharedPreferences =getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        String mPlaydataString = mSharedPreferences.getString("fg1_playids", null);
        if (mPlaydataString != null) {
            Log.i(TAG, "" + mPlaydataString);
            String[] splitData = mPlaydataString.split(",");
            for (int i1 = 0; i1 < splitData.length; i1++) {
                mPlayIndexs[i1] = Integer.parseInt(splitData[i1]);
                if (txtSoundsIdList.get(i1) != null) {
                    txtSoundsIdList.get(i1).setText(SharedPreferencesUtlis.mMusicName[mPlayIndexs[i1]]);
                    Log.i(TAG, "" + SharedPreferencesUtlis.mMusicName[mPlayIndexs[i1]]);
                }
            }
        }
    }

    private void upDataPlayIndexs() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mPlayIndexs.length; i++) {
            buffer.append(mPlayIndexs[i] + ",");
        }
        mSharedPreferences =getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("fg1_playids", String.valueOf(buffer));
        edit.commit();
    }

    @Override
    public void onPause() {
        // Saves first, then closes the dialog, so a choice confirmed just before pausing is
        // already in the array when it is written.
        Log.i(TAG, "========onPause=========" + showSoundsDialog);
        super.onPause();
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs("fg1_playids", mPlayIndexs);
        }
        if(showSoundsDialog!=null) {
            if(showSoundsDialog.isShowing()){
                showSoundsDialog.dismiss();
            }
           // The dialog reference is dropped on every pause, so the next tap after resuming builds
           // a new dialog.
           showSoundsDialog = null;
        }
        // Passing null removes every pending message and callback, including delayed dialog
        // openings and press releases, so none of them run while the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
        // The null check matters because mSoundPool is built only inside initDatas.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "========onStop=========" + showSoundsDialog);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "========onDestory=========" + showSoundsDialog);
        super.onDestroy();

    }
}
