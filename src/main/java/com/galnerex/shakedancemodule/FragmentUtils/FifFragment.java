/*
 * Shows a screen of up to six sound pads and a dancer button. The number of visible pads and
 * labels comes from a count read from preferences or sent by broadcast. Tapping a pad plays its
 * assigned sound and opens a picker dialog; confirming writes the choice into mPlayIndexs and
 * saves it under FG5_PLAYIDS. Every view change is routed through mHandler messages; clicks and
 * the receiver only post them. The sound service is taken lazily from the application and may
 * still be null, so each use retries the lookup. onResume restores saved indexes, and onPause
 * saves them and drops pending messages.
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

public class FifFragment extends Fragment implements View.OnClickListener,
        ShowSoundsDialog.DialogClickListenerInterface {

    private static final int ADD_SEACHER_FICALITY_MSG_WHAT = 19;
    private static final int SHOW_SELECTE_SOUNDS_MSG_WHAT = 16;
    private static final int Dance_Now_Up_MSG_WHAT = 21;
    private static final int Dance_Now_Down_MSG_WHAT = 22;
    private static final String TAG = "MainFragment";
    private MainActivity mActivity;
    private PlaySoundsService mPlaySoundsService;
    private UpDataImageReceiver mUpDataImageReceiver;
    /**
     * Pad slot (0 to 5) that the dialog's next confirm writes to. It is set when a
     * SHOW_SELECTE_SOUNDS message is handled.
     */
    private int mFicalityIndex = 0;
    /**
     * Number of pads shown; 0 hides them all.
     */
    private int mFicalityCounts = 0;
    /**
     * setTxtViewShow assumes txtSoundsIdList holds exactly this many labels.
     */
    private static final int MAX_SOUNDS = 6;
    private List<ImageView> imgPlayList = new ArrayList<>();
    private View view;
    private IHan5Application ihan5App;
    private SharedPreferences mSharedPreferences;
    private SharedPreferencesUtlis mSPfUtlis; 

    private ImageView mImgplayer1;
    private ImageView mImgplayer2;
    private ImageView mImgplayer3;
    private ImageView mImgplayer4;
    private ImageView mImgplayer5;
    private ImageView mImgplayer6;
    private ImageView mImgren;
    /**
     * The order matches pads 1 to 6, so label i belongs to imgPlayList entry i and to
     * mPlayIndexs[i].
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
    /**
     * Default sound index per pad until onResume loads the saved ones into this array.
     */
    private int[] mPlayIndexs = new int[]{1, 2, 3, 4, 5, 6};
    private HashMap<Integer, Integer> spMap = new HashMap<>();
    private String[] data = new String[]{"Sunrise", "Dark Dub", "Bleep", "Clap", "Cymbal",
            "HiHat", "Hit", "Kit", "Pinao", "Robot", "Snare"};

    String[] soundsNames;
    Vector<String> vector;
    private ShowSoundsDialog showSoundsDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused on later onCreateView calls, so the same
        // widgets are looked up again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fifth_layout, container, false);
        }
        Log.i(TAG, "onCreateView: ");
        // initView runs on every onCreateView, and it refills imgPlayList and txtSoundsIdList
        // each time.
        initView();
        return view;
    }

    private void initView() {
        ihan5App = (IHan5Application) getActivity().getApplication();
        if (mPlaySoundsService == null) {
            mPlaySoundsService = ihan5App.getPlayService();
        }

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

        // Clearing before refilling keeps exactly six entries. Appending on a second onCreateView
        // would otherwise leave stale pads at indexes 0 to 5.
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
        if (mPlaySoundsService == null) {
            // Falls back to the application again; while it is still null, doConfirm reads these
            // later.
            initPlyService();
        }
        if (mPlaySoundsService != null) {
            soundsNames = mPlaySoundsService.getSoundsNames();
            vector = mPlaySoundsService.getmVector();
        }
        // A new receiver is registered on each call. onDestroyView unregisters only the one in
        // this field, so each onCreateView must be matched by an onDestroyView.
        mUpDataImageReceiver = new UpDataImageReceiver();
        registerBoradcastReceiver();
        getDataFromSharedToUpdateView();
    }

    /**
     * The current mFicalityCounts serves as the default, so a missing key keeps the value in
     * memory, which is 0 on first run and hides every pad. Posting the count lets mUpdateView run
     * on the handler's thread after initView has found all the widgets.
     */
    public void getDataFromSharedToUpdateView() {
        mSharedPreferences = getActivity().getApplication().getSharedPreferences(SharedPreferencesUtlis.FICALITYDATA, Context.MODE_PRIVATE);
        mFicalityCounts = mSharedPreferences.getInt(SharedPreferencesUtlis.FICALITYCOUNTS, mFicalityCounts);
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
        // The receiver is registered on the activity, so onAttach must already have set mActivity.
        mActivity.registerReceiver(mUpDataImageReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in initView.
        mActivity.unregisterReceiver(mUpDataImageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity type throws ClassCastException.
        mActivity = (MainActivity) activity;
    }

    /**
     * If the service is still null after one retry, the sound is skipped without any error.
     */
    private void playSoundId(int mIndex) {
        Log.d(TAG, "loadSounds: " + String.valueOf(spMap.get(mIndex)) + "  " + spMap.size());
        if (mPlaySoundsService == null) {
            initPlyService();
            if (mPlaySoundsService != null) mPlaySoundsService.playSoundId(mIndex);
        } else {
            mPlaySoundsService.playSoundId(mIndex);
        }
    }

    /**
     * Relies on ihan5App, which initView sets during onCreateView. It re-reads the application
     * only when the service is missing, then takes whatever the application holds, which may still
     * be null.
     */
    private void initPlyService() {
        if (ihan5App.getPlayService() == null) {
            ihan5App = (IHan5Application) getActivity().getApplication();
        }

        mPlaySoundsService = ihan5App.getPlayService();

    }

        /**
         * One dialog is reused, and only its slot is updated. Dismissing it before show resets a
         * dialog that is already open, and the listener is attached again each time.
         */
        private void mCreateDialog(int arg2) {
        if (showSoundsDialog == null) {
            showSoundsDialog = new ShowSoundsDialog(getContext(), arg2);
            // Clearing FLAG_DIM_BEHIND leaves the pads behind the dialog undimmed.
            showSoundsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Log.i(TAG, "showSoundsDialog11" + " " + showSoundsDialog);
        } else {
            showSoundsDialog.setmSettingIcount(arg2);
        }
        showSoundsDialog.setShoundsDialogClicklistener(this);
        if (showSoundsDialog.isShowing()) {
            showSoundsDialog.dismiss();
        }
        showSoundsDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Each pad view maps to its slot, 0 to 5.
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
                // An empty message has arg1 0, so this flashes pad 1. The press handler schedules
                // an un-press after 100 ms, and the line below schedules a second one.
                mHandler.sendEmptyMessage(Dance_Now_Up_MSG_WHAT);
                Log.i(TAG, "mImgplayer1====" + mImgplayer1);
                mHandler.sendEmptyMessageDelayed(Dance_Now_Down_MSG_WHAT, 100);
                break;

        }
    }

    /**
     * Marks the pad pressed, then posts an un-press 100 ms later so the pad flashes. The
     * initPlyService call only refreshes the service and plays nothing.
     */
    private void setImageViewPress(int arg1) {
        if (arg1 < imgPlayList.size()) {
            if (imgPlayList.get(arg1) != null) {
                Log.i(TAG, "imgPlayList====" + String.valueOf(imgPlayList.get(arg1)));
                imgPlayList.get(arg1).setPressed(true);
            }

            if (mPlaySoundsService == null) {
                initPlyService();
            }
            Message msg2 = new Message();
            msg2.arg1 = arg1;
            msg2.what = Dance_Now_Down_MSG_WHAT;
            mHandler.sendMessageDelayed(msg2, 100);
        }

    }

    private void setImageViewUnPress(int arg1) {
        if (arg1 < imgPlayList.size()) {
            if (imgPlayList.get(arg1) != null)
                imgPlayList.get(arg1).setPressed(false);
        }
    }

    /**
     * arg1 carries the pad's current sound index and arg2 its slot. For example, with default
     * indexes, tapping pad 2 sends arg1 2 and arg2 1.
     */
    private void sendImagePlayerMessage(int imgIndex) {
        Message msg = new Message();
        msg.arg1 = mPlayIndexs[imgIndex];
        msg.arg2 = imgIndex;
        msg.what = SHOW_SELECTE_SOUNDS_MSG_WHAT;
        mHandler.sendMessageDelayed(msg,100);
    }

    /**
     * The switch cases fall through. Case n shows pads n down to 1, then case 0 fixes the labels
     * and hides pads above n. For a count of 3, pads 3, 2 and 1 are shown, labels 0 to 2 shown and
     * 3 to 5 hidden, and pads 4 to 6 hidden. Counts above 6 or below 0 reach default and change
     * nothing.
     */
    private void mUpdateView(int arg1) {
        switch (arg1) {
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
                // Unlike the other pads, pad 1 is shown without checking for GONE, so it also
                // becomes visible from INVISIBLE.
                if (mImgplayer1 != null )
                mImgplayer1.setVisibility(View.VISIBLE);

            case 0:
                setTxtViewShow(arg1);
                setImageHide(arg1);
                break;
            default:
                break;

        }

    }

    // Hides every player from index arg1 onwards
    private void setImageHide(
            int arg1) {
        // Falls through so case k hides pads k+1 to 6. No case handles 6, so a count of 6 hides
        // nothing.
        switch (arg1) {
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
            default:
                break;
        }
    }

    /**
     * The first loop shows labels 0 to arg1-1. The second loop runs i from 6-arg1 down to 1 and
     * hides index 6-i, which covers indexes arg1 to 5. For arg1 = 4, i = 2 hides index 4 and i = 1
     * hides index 5.
     */
    private void setTxtViewShow(int arg1) {
        for (int i = 0; i < arg1; i++) {
            if (txtSoundsIdList.get(i) != null && txtSoundsIdList.get(i).getVisibility() == View.GONE) {
                txtSoundsIdList.get(i).setVisibility(View.VISIBLE);
            }
        }

        for (int i = MAX_SOUNDS - arg1; i > 0; i--) {
            if (txtSoundsIdList.get(MAX_SOUNDS - i) != null && txtSoundsIdList.get(MAX_SOUNDS - i).getVisibility() == View.VISIBLE) {
                txtSoundsIdList.get(MAX_SOUNDS - i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doCancel() {
        // Saves the indexes even when nothing changed. mSPfUtlis is null before the first
        // onResume, and then nothing is saved.
        showSoundsDialog.dismiss();
        if(mSPfUtlis!= null){
            mSPfUtlis.upDataPlayIndexs(SharedPreferencesUtlis.FG5_PLAYIDS,mPlayIndexs);
        }
    }

    @Override
    public void doConfirm(int selectIndex, String indexSoundname) {

        if (mPlaySoundsService == null) {
            initPlyService();
        }
        // Returns before saving when no service can be found.
        if (mPlaySoundsService == null) {
            return;
        }
        soundsNames = mPlaySoundsService.getSoundsNames();
        vector = mPlaySoundsService.getmVector();
        // Valid choices are the built-in names followed by the vector's entries; for example, 20
        // names and 3 vector entries allow 0 to 22. An out-of-range index changes nothing, but the
        // array is still saved.
        if (selectIndex >= 0 && selectIndex < soundsNames.length + vector.size()) {
            mInsertPlayIndex(selectIndex, indexSoundname);
        }
        if(mSPfUtlis!= null){
            mSPfUtlis.upDataPlayIndexs(SharedPreferencesUtlis.FG5_PLAYIDS,mPlayIndexs);
        }
    }

    /**
     * Writes into the slot recorded when the dialog opened and plays the choice as a preview. The
     * label takes the name the dialog passes rather than an entry from mMusicName.
     */
    private void mInsertPlayIndex(int selectIndex, String indexSoundname) {
        mPlayIndexs[mFicalityIndex] = selectIndex;
        playSoundId(mPlayIndexs[mFicalityIndex]);
        txtSoundsIdList.get(mFicalityIndex).setText(indexSoundname);

    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_SELECTE_SOUNDS_MSG_WHAT:
                    // Records the slot for the later confirm, which comes from a user tap after
                    // this message has been handled.
                    mCreateDialog(msg.arg2);
                    playSoundId(msg.arg1);
                    mFicalityIndex = msg.arg2;
                    break;
                case ADD_SEACHER_FICALITY_MSG_WHAT:
                    mUpdateView(msg.arg1);
                    break;
                case Dance_Now_Up_MSG_WHAT:
                    setImageViewPress(msg.arg1);

                    break;
                case Dance_Now_Down_MSG_WHAT:
                    setImageViewUnPress(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        Log.i(TAG, "========onResume=========");
        super.onResume();
        initPlyService();
        // A new helper is made on every resume; until the first resume, cancel and confirm skip
        // saving.
        mSPfUtlis = new SharedPreferencesUtlis(getActivity().getApplicationContext());
        // Also writes the saved names into the labels. onCreateView has filled txtSoundsIdList
        // before onResume runs.
        mPlayIndexs = mSPfUtlis.getDataPlayIndexs(SharedPreferencesUtlis.FG5_PLAYIDS,mPlayIndexs,txtSoundsIdList);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "========onPause=========");
        super.onPause();
        if(mSPfUtlis!= null){
            mSPfUtlis.upDataPlayIndexs(SharedPreferencesUtlis.FG5_PLAYIDS,mPlayIndexs);
        }
        if(showSoundsDialog!= null && !showSoundsDialog.isShowing()){
            // Dropping the dialog makes the next click build a new one with the current context; a
            // dialog still showing is kept, so its close button finds it after the resume.
            showSoundsDialog=null;
        }
        // Drops queued dialog opens and pad un-presses so none of them run while the fragment is
        // paused.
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
        // A dialog kept open through onPause is dismissed here so it does not outlive the
        // fragment.
        if (showSoundsDialog != null) {
            showSoundsDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles three actions, and each one either refreshes the service or posts a handler message.
     */
    public class UpDataImageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("UpDataImageReceiverAction".equals(action)) {
                Bundle bundle = intent.getExtras();
                // The new pad count is applied through the handler, in the same way as at
                // start-up.
                mFicalityCounts = bundle.getInt("mFicalityCounts");
                Message msg = new Message();
                msg.arg1 = mFicalityCounts;
                msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
                mHandler.sendMessage(msg);
            } else if ("Record_UpDate_ReceiverAction".equals(action)) {
                Log.i(TAG, "action==" + action + String.valueOf(mPlaySoundsService));
                if (mPlaySoundsService == null) {
                    initPlyService();
                } else {
                    // With a service available, the existing dialog is dropped so the next pad tap
                    // builds a new one.
                    if (showSoundsDialog != null) {
                        showSoundsDialog.dismiss();
                        showSoundsDialog = null;
                    }
                }
            } else if ("Play_Dancing_ReceiverAction".equals(action)) {
                // A missing extra gives 0, which flashes pad 1. The value is used as the pad slot
                // to press.
                int PressId = intent.getIntExtra("danceId", 0);
                Log.i(TAG, "action==" + action + "   PRESSID=" + PressId);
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
}
