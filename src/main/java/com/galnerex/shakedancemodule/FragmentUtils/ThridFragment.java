/*
 * Runs a six-pad sound board. Tapping a pad plays the sound id stored for it in mPlayIndexs and
 * opens a ShowSoundsDialog where the user picks a new sound for that pad. Taps, pad highlighting
 * and visibility changes all pass through one Handler, so they run on the main thread in posting
 * order, some after a 100 ms delay. The number of visible pads and labels comes from the
 * "Ficalitydata" preferences when the view is created, and later from a broadcast; other
 * broadcasts rebuild the sound pool or flash a pad. The pad-to-sound array is loaded in onResume
 * and saved on pause, cancel and confirm under "fg3_playids".
 */
package com.galnerex.shakedancemodule.FragmentUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.galnerex.shakedancemodule.DanceService.PlaySoundsService;
import com.galnerex.shakedancemodule.DataUtlis.SharedPreferencesUtlis;
import com.galnerex.shakedancemodule.IHan5Application;
import com.galnerex.shakedancemodule.MainActivity;
import com.galnerex.shakedancemodule.R;
import com.galnerex.shakedancemodule.view.ShowSoundsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ThridFragment extends Fragment implements View.OnClickListener, ShowSoundsDialog.DialogClickListenerInterface {
    /**
     * Handler message codes; each one is matched by one case in mHandler.
     */
    private static final int SHOW_SELECTE_SOUNDS_MSG_WHAT = 0x10;
    private static final int ADD_SEACHER_FICALITY_MSG_WHAT = 0x13;
    private static final int Dance_Now_Up_MSG_WHAT = 0x15;
    private static final int Dance_Now_Down_MSG_WHAT = 0x16;
    private static final String TAG = "ThridFragment";
    private MainActivity mActivity;
    private View view;
    /**
     * Index, 0 to 5, of the pad whose dialog was opened last. doConfirm writes the chosen sound
     * into this slot.
     */
    private int mFicalityIndex = 0;
    /**
     * Number of pads to show, from 0 to 6. Any other value matches no case in mUpdateView and
     * leaves the views unchanged.
     */
    private int mFicalityCounts = 0;
    private ImageView mImgplayer1;
    private ImageView mImgplayer2;
    private ImageView mImgplayer3;
    private ImageView mImgplayer4;
    private ImageView mImgplayer5;
    private ImageView mImgplayer6;
    /**
     * Pad images in layout order, so a list index equals the pad index used by onClick, the dance
     * broadcast and mPlayIndexs.
     */
    private List<ImageView> imgPlayList = new ArrayList<>();
    /**
     * Label ids in the same order as the pads; txtSoundsIdList holds the matching views.
     */
    private int[] mtxtSoundIds = {R.id.txtSoundsIdOne,
            R.id.txtSoundsIdTwo,
            R.id.txtSoundsIdThree,
            R.id.txtSoundsIdFour,
            R.id.txtSoundsIdFive,
            R.id.txtSoundsIdSix};
    private List<TextView> txtSoundsIdList = new ArrayList<>();
    private PlaySoundsService mPlaySoundsService;
    private UpDataImageReceiver mUpDataImageReceiver;
    /**
     * Sound id for each pad, indexed 0 to 5. These defaults apply until onResume loads the stored
     * array.
     */
    private int[] mPlayIndexs ={1,2,3,4,5,6};
    private HashMap<Integer, Integer> spMap = new HashMap<>();
    private IHan5Application ihan5App;
    private ShowSoundsDialog showSoundsDialog;
    private SharedPreferences mSharedPreferences;
    private String [] data={"Sunrise","Dark Dub","Bleep","Clap","Cymbal","HiHat","Hit","Kit","Pinao","Robot","Snare"};
    String[] soundsNames;
    private SharedPreferencesUtlis mSPfUtlis;
    Vector<String> vector;
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initView still runs each time and refills
        // both lists.
        if (view==null){
            view= inflater.inflate(R.layout.fragment_thrid_layout,container,false);
        }
        initView();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {

        // The play service is read from the application and can be null here. playSoundId,
        // setImageViewPress and the receiver handle that case by asking again later.
        ihan5App = (IHan5Application) getActivity().getApplication();
        mPlaySoundsService=ihan5App.getPlayService();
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
        // Cleared first because initView runs again on each onCreateView while the list fields
        // persist, so without it the lists would grow past six entries.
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
        // A new receiver is created and registered on each view creation, and onDestroyView
        // unregisters it, which keeps the two calls paired.
        mUpDataImageReceiver = new UpDataImageReceiver();
        registerBoradcastReceiver();
        getDataFromSharedToUpdateView();

    }

    public void getDataFromSharedToUpdateView() {
        // The stored count defaults to the current field value, which is 0 on first use, so a
        // missing key hides every pad and label.
        mSharedPreferences = getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", mFicalityCounts);
        Log.i("mainActivity", "mFicalityCounts" + mFicalityCounts);
        // Posted rather than applied directly, so this update goes through the same handler as the
        // broadcast path and runs after both lists are filled.
        Message msg = new Message();
        msg.arg1 = mFicalityCounts;
        msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
        mHandler.sendMessage(msg);
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UpDataImageReceiverAction");
        myIntentFilter.addAction("Record_UpDate_ReceiverAction");
        myIntentFilter.addAction("Play_Dancing_ReceiverAction");
        // 注册广播
        mActivity.registerReceiver(mUpDataImageReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(mUpDataImageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    /**
     * Main-thread dispatcher for all pad and view updates. Everything still queued is dropped in
     * onPause.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_SELECTE_SOUNDS_MSG_WHAT:
                    // arg2 is the pad index and arg1 its sound id. The dialog opens for that pad,
                    // the pad's current sound plays, and the pad is remembered for doConfirm.
                    mCreateDialog(msg.arg2);
                    playSoundId(msg.arg1);
                    mFicalityIndex=msg.arg2;
                    break;
                case Dance_Now_Up_MSG_WHAT:
                    // Highlights the pad; setImageViewPress itself queues the matching release.
                    setImageViewPress(msg.arg1);
                    break;
                case Dance_Now_Down_MSG_WHAT:
                    setImageViewUnPress(msg.arg1);
                    break;
                case ADD_SEACHER_FICALITY_MSG_WHAT:
                    mUpdateView(msg.arg1);
                    break;
            }
        }
    };

    private void playSoundId(int mIndex) {
        // mIndex is a sound id, not a pad index; the spMap lookup appears only in the log.
        Log.d(TAG, "loadSounds: " + spMap.get(mIndex)+"  "+spMap.size());
        // If the application still has no service, the retry leaves it null and nothing plays.
        if (mPlaySoundsService==null){
            initPlyService();
            if (mPlaySoundsService!=null) mPlaySoundsService.playSoundId(mIndex);
        }else {
            mPlaySoundsService.playSoundId(mIndex);
        }

    }

    private void initPlyService() {
        // A fresh application lookup happens only when the cached one has no service, and the
        // service field is refreshed in either case.
        if (ihan5App.getPlayService()==null){
            ihan5App = (IHan5Application) getActivity().getApplication();
        }
        mPlaySoundsService=ihan5App.getPlayService();
    }

    private void mCreateDialog(int arg2) {

        // The dialog is built once and reused; later openings only change the pad index it edits.
        if (showSoundsDialog==null){
            showSoundsDialog = new ShowSoundsDialog(getContext(),arg2);
            // Clears the default dimming so the screen behind the dialog is not darkened.
            showSoundsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Log.i(TAG, "showSoundsDialog11 " + showSoundsDialog);
        }else {
            showSoundsDialog.setmSettingIcount(arg2);
        }
        // Set on every opening, which covers both a newly built dialog and a reused one.
        showSoundsDialog.setShoundsDialogClicklistener(this);
        // An already showing dialog is dismissed and shown again, so it reopens for the new pad.
        if (showSoundsDialog.isShowing()) {
            showSoundsDialog.dismiss();
        }
        showSoundsDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Maps each pad view to its index, 0 to 5. The sound id is looked up later in
        // sendImagePlayerMessage.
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

    private void setImageViewPress(int arg1) {
        // Only the upper bound is checked, so a danceId of 6 or more is ignored.
        if (arg1<imgPlayList.size()){
            if (imgPlayList.get(arg1)!=null){
                Log.i(TAG, "imgPlayList===="+imgPlayList.get(arg1));
                imgPlayList.get(arg1).setPressed(true);
            }
            // The press itself plays no sound; only the service field is refreshed here.
            if (mPlaySoundsService==null){
                initPlyService();
            }
            // Releases the highlight 100 ms later. For example, danceId 2 presses the third pad
            // and unpresses it after the delay.
            Message msg2=new Message();
            msg2.arg1=arg1;
            msg2.what =Dance_Now_Down_MSG_WHAT;
            mHandler.sendMessageDelayed(msg2,100);
        }
    }
    private void setImageViewUnPress(int arg1) {
        if (arg1< imgPlayList.size()){
            if (imgPlayList.get(arg1)!=null){
                imgPlayList.get(arg1).setPressed(false);
            }
        }
    }

    private void sendImagePlayerMessage(int imgIndex) {
        Message msg = new Message();
        // With the default array, tapping the first pad (index 0) sends sound id 1 in arg1 and pad
        // 0 in arg2.
        msg.arg1 = mPlayIndexs[imgIndex];
        msg.arg2 = imgIndex;
        msg.what = SHOW_SELECTE_SOUNDS_MSG_WHAT;
        // Delayed 100 ms; onPause removes the message if the fragment pauses first.
        mHandler.sendMessageDelayed(msg,100);
    }

    private void mUpdateView(int arg1) {
        // Cases 6 down to 2 fall through on purpose. A count n shows pads n down to 1, then case 1
        // sets the labels and hides the pads above n. For n = 3, cases 3, 2 and 1 show pads 1 to
        // 3, and setImageHide(3) hides pads 4 to 6. A count of 0 hides every pad and label.
        switch (arg1) {
            case 0:
                setTxtViewShow(arg1);
                setImageHide(arg1);
                break;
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
                    mImgplayer1.setVisibility(View.VISIBLE);
                }
                setTxtViewShow(arg1);
                setImageHide(arg1);
        }
    }

    private void setImageHide(int arg1) {
        // Falls through from the case for arg1 to the end, hiding the pads at indices arg1 to 5.
        // For 6 no case matches and nothing is hidden.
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
        }
    }

    private void setTxtViewShow(int arg1) {
        // Shows the labels at indices 0 to arg1 - 1.
        for (int i = 0; i < arg1; i++) {
            if (txtSoundsIdList.get(i) != null) {
                if (txtSoundsIdList.get(i).getVisibility() == View.GONE) {
                    txtSoundsIdList.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
        // j counts down from 6 - arg1 to 1, so 6 - j walks indices arg1 to 5 and hides them. For
        // arg1 = 4 that hides indices 4 and 5; for 6 the loop does not run.
        for (int j = 6 - arg1; j > 0; j--) {
            if (txtSoundsIdList.get(6 - j) != null) {
                if (txtSoundsIdList.get(6 - j).getVisibility() == View.VISIBLE) {
                    txtSoundsIdList.get(6 - j).setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * 提示框点击回调
     */
    @Override
    public void doCancel() {
        // The pad keeps its sound, but the array is still saved.
        showSoundsDialog.dismiss();

        if (mSPfUtlis!=null){
            mSPfUtlis.upDataPlayIndexs("fg3_playids", mPlayIndexs);
        }
    }

    @Override
    public void doConfirm(int selectIndex,String indexSoundname) {
        mInsertPlayIndex(selectIndex,indexSoundname);
        if (mSPfUtlis!=null){
            mSPfUtlis.upDataPlayIndexs("fg3_playids", mPlayIndexs);
        }
    }
    private void mInsertPlayIndex(int selectIndex,String indexSoundname) {
        // mFicalityIndex is the pad from the last open-dialog message, so the choice goes to the
        // pad whose dialog was opened. The new sound plays at once and its name becomes the pad's
        // label.
        mPlayIndexs[mFicalityIndex] = selectIndex;
        playSoundId(mPlayIndexs[mFicalityIndex]);
        txtSoundsIdList.get(mFicalityIndex).setText(indexSoundname);
    }

    public class UpDataImageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The new pad count arrives in the "mFicalityCounts" extra, and Bundle.getInt returns
            // 0 when that key is absent.
            if ("UpDataImageReceiverAction".equals(action)) {
                Bundle bundle = intent.getExtras();
                mFicalityCounts = bundle.getInt("mFicalityCounts");
                Message msg = new Message();
                msg.arg1 = mFicalityCounts;
                msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
                mHandler.sendMessage(msg);

            }else if ("Record_UpDate_ReceiverAction".equals(action)){
                Log.i(TAG, "action==" + action);
                // Without a service, the receiver only looks one up. With a service, it releases
                // and rebuilds the sound pool and drops the cached dialog, so the next tap builds
                // a new one.
                if (mPlaySoundsService==null){
                    initPlyService();
                }else {
                    mPlaySoundsService.mPlayRelease();
                    mPlaySoundsService.initSoundPool();
                    if (showSoundsDialog!=null){
                        showSoundsDialog.dismiss();
                        showSoundsDialog=null;
                    }
                }
            }else if ("Play_Dancing_ReceiverAction".equals(action)){
                // danceId is a pad index and defaults to 0 when the extra is missing.
                int PressId = intent.getIntExtra("danceId", 0);
                Log.i(TAG, "action==" + action+"   PRESSID="+PressId);
                if (mPlaySoundsService==null){
                    initPlyService();
                }
                Message msg=new Message();
                msg.arg1=PressId;
                msg.what=Dance_Now_Up_MSG_WHAT;
                mHandler.sendMessage(msg);
            }
        }
    }



    @Override
    public void onResume() {
        Log.i(TAG, "========onResume=========");
        super.onResume();
        // The utility is recreated on every resume. The stored array replaces the one in memory,
        // and the label views are passed in with it.
        mSPfUtlis = new SharedPreferencesUtlis(getActivity().getApplicationContext());
        mPlayIndexs = mSPfUtlis.getDataPlayIndexs("fg3_playids", mPlayIndexs, txtSoundsIdList);

    }

    @Override
    public void onPause() {
        Log.i(TAG, "========onPause=========");
        super.onPause();
        // Saving here keeps any change made while the fragment was visible.
        if (mSPfUtlis!=null){
            mSPfUtlis.upDataPlayIndexs("fg3_playids", mPlayIndexs);
        }
        // A dialog still showing is kept, so its close button finds it after the resume.
        if (showSoundsDialog!=null && !showSoundsDialog.isShowing()){
            showSoundsDialog=null;
        }
        // Drops queued taps, pad releases and visibility updates so none of them run while paused.
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onStop() {
        Log.i(TAG, "========onStop=========");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "========onDestory=========");
        // Dismissed before super.onDestroy so no dialog stays on screen once the fragment is gone.
        if (showSoundsDialog != null) {
            showSoundsDialog.dismiss();
        }
        super.onDestroy();
    }
}
