/*
 * Runs a screen of six sound slots, each an image with a text label, and shows only as many slots
 * as a stored or broadcast count allows. Tapping a slot waits 100 ms in the Handler, then opens a
 * sound-picking dialog for that slot and plays the slot's current sound id from mPlayIndexs. The
 * dialog's callbacks write the chosen id into that slot and save the array. Three broadcast
 * actions arrive through the inner receiver and are all routed into mHandler, so view changes
 * happen on the handler's looper. The receiver is registered on the host activity while the view
 * exists, so onAttach must have run before onCreateView.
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

public class FourthlyFragment extends Fragment implements View.OnClickListener, ShowSoundsDialog.DialogClickListenerInterface {
    /**
     * Number of slots; setTxtViewShow counts from this to find which labels to hide.
     */
    private static final int MAX_SOUNDS = 6;//最大列数
    private static final int SHOW_SELECTE_SOUNDS_MSG_WHAT = 16;
    private static final int ADD_SEACHER_FICALITY_MSG_WHAT = 19;
    private static final int Dance_Now_Up_MSG_WHAT = 21;
    private static final int Dance_Now_Down_MSG_WHAT = 22;
    private static final String UpDataImageReceiverAction = "UpDataImageReceiverAction";
    private static final String Record_UpDate_ReceiverAction = "Record_UpDate_ReceiverAction";
    private static final String Play_Dancing_ReceiverAction = "Play_Dancing_ReceiverAction";
    private static final String Dance_ID = "danceId";
    private static final String mFG4_PlayIds = "fg4_playids";
    /**
     * Slot whose dialog was opened last; doConfirm writes the chosen sound into this slot.
     */
    private int mFicalityIndex = 0;
    /**
     * Number of slots to show, 0 to 6. It is read from preferences or taken from an
     * UpDataImageReceiverAction broadcast.
     */
    private int mFicalityCounts = 0;//录制的数据
    private ImageView mImgplayer1, mImgplayer2, mImgplayer3, mImgplayer4, mImgplayer5, mImgplayer6, mImgren;
    /**
     * Slot images in slot order (index 0 is imgplayer1), so message arg1 values index straight
     * into it.
     */
    private List<ImageView> imgPlayList = new ArrayList<ImageView>();
    private int mtxtSoundIds[] = new int[]{
            R.id.txtSoundsIdOne, R.id.txtSoundsIdTwo, R.id.txtSoundsIdThree, R.id.txtSoundsIdFour, R.id.txtSoundsIdFive, R.id.txtSoundsIdSix};
    /**
     * Slot labels in the same order as imgPlayList, filled from mtxtSoundIds.
     */
    private List<TextView> txtSoundsIdList = new ArrayList<TextView>();
    private View view;
    private static final String TAG = "MainFragment";
    private IHan5Application ihan5App;
    private PlaySoundsService mPlaySoundsService;
    /**
     * Sound id assigned to each slot, indexed by slot. It is replaced by the saved copy in
     * onResume and written back on pause and after each dialog result.
     */
    private int[] mPlayIndexs = new int[]{1, 2, 3, 4, 5, 6};
    private HashMap<Integer, Integer> spMap = new HashMap<>();
    private String[] data = {"Sunrise", "Dark Dub", "Bleep", "Clap", "Cymbal", "HiHat", "Hit", "Kit", "Pinao", "Robot",
            "Snare"};
    private ShowSoundsDialog showSoundsDialog;
    private MainActivity mActivity;
    private UpDataImageReceiver mUpDataImageReceiver;
    private SharedPreferencesUtlis mSPfUtlis;
    private SharedPreferences mSharedPreferences;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and handed back again if the view is recreated, but initView
        // still runs every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_four_layout, container, false);
        }
        android.util.Log.i(TAG, "onCreateView: ");
        initView();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // The play service is fetched from the application and may still be null here; every later
        // use checks it first and calls initPlyService when it is.
        ihan5App = (IHan5Application) getActivity().getApplication();
        mPlaySoundsService = ihan5App.getPlayService();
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
        // Needs mActivity, which is only set in onAttach.
        registerBoradcastReceiver();
        // Shows or hides the slots right away from the last saved count.
        getDataFromSharedToUpdateView();
    }

    public void getDataFromSharedToUpdateView() {
        // The default passed to getInt is the current field (0 before any update), so with no
        // saved value nothing changes. The count is posted as a message rather than applied here
        // so it goes through the same path as broadcast updates.
        mSharedPreferences = getActivity().getApplication().getSharedPreferences("Ficalitydata", Context.MODE_PRIVATE);
        mFicalityCounts = mSharedPreferences.getInt("mFicalityCounts", mFicalityCounts);
        Log.i("mainActivity","mFicalityCounts"+mFicalityCounts);
        Message msg =new Message();
        msg.arg1 = mFicalityCounts;
        msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
        mHandler.sendMessage(msg);
    }

    /**
     * One receiver covers all three actions, and onReceive tells them apart. It is registered on
     * the activity, so it must be unregistered on that same activity in onDestroyView.
     */
    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UpDataImageReceiverAction);
        myIntentFilter.addAction(Record_UpDate_ReceiverAction);
        myIntentFilter.addAction(Play_Dancing_ReceiverAction);
        //注册广播
        mActivity.registerReceiver(mUpDataImageReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁在onCreateView()中注册的广播接收
        mActivity.unregisterReceiver(mUpDataImageReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    /**
     * If the service is missing it is fetched once before playing. initPlyService can still leave
     * it null, and then nothing plays.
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

    private void initPlyService() {
        // The application is fetched again only when it has no service yet; the service reference
        // is re-read either way.
        if (ihan5App.getPlayService() == null) {
            ihan5App = (IHan5Application) getActivity().getApplication();
        }
        mPlaySoundsService = ihan5App.getPlayService();
    }

    /**
     * A single dialog is reused. The first call builds it for slot arg2 with the background dim
     * turned off, and later calls only retarget it to the new slot. Dismissing a showing dialog
     * before show() makes it reopen for the new slot.
     */
    private void mCreateDialog(int arg2) {
        if (showSoundsDialog == null) {
            showSoundsDialog = new ShowSoundsDialog(getContext(), arg2);
            showSoundsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            android.util.Log.i(TAG, "showSoundsDialog11 " + showSoundsDialog);
        } else {
            showSoundsDialog.setmSettingIcount(arg2);
        }
        // Set on every call, so a reused dialog always reports back to this fragment.
        showSoundsDialog.setShoundsDialogClicklistener(this);
        if (showSoundsDialog.isShowing()) {
            showSoundsDialog.dismiss();
        }
        showSoundsDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Slot taps go through sendImagePlayerMessage with a zero-based index, for example
        // imgplayer3 gives index 2.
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
                // An empty message has arg1 0, so this presses slot 0 (imgplayer1). The delayed
                // Down message below, also with arg1 0, releases it after 100 ms.
                mHandler.sendEmptyMessage(Dance_Now_Up_MSG_WHAT);

                android.util.Log.i(TAG, "mImgplayer1====" + mImgplayer1);

                mHandler.sendEmptyMessageDelayed(Dance_Now_Down_MSG_WHAT, 100);
                break;
        }
    }

    /**
     * Shows slot arg1 as pressed and queues its release 100 ms later. The range check only guards
     * the upper end, and indexes at or past the list size are ignored.
     */
    private void setImageViewPress(int arg1) {
        if (arg1 < imgPlayList.size()) {
            if (imgPlayList.get(arg1) != null) {
                android.util.Log.i(TAG, "imgPlayList====" + String.valueOf(imgPlayList.get(arg1)));
                imgPlayList.get(arg1).setPressed(true);//默认选中状态
            }
            // The service is refreshed here only so that later play calls find it ready; this
            // method itself plays nothing.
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
     * Undoes setImageViewPress for the same slot; out-of-range indexes are ignored.
     */
    private void setImageViewUnPress(int arg1) {
        if (arg1 < imgPlayList.size()) {
            if (imgPlayList.get(arg1) != null) {
                imgPlayList.get(arg1).setPressed(false);//取消选中状态
            }
        }
    }

    /**
     * Packs the slot's current sound id in arg1 and the slot index in arg2. For example, index 1
     * with mPlayIndexs {1,2,...} sends arg1=2 and arg2=1.
     */
    private void sendImagePlayerMessage(int imgIndex) {
        Message msg = new Message();
        msg.arg1 = mPlayIndexs[imgIndex];
        msg.arg2 = imgIndex;
        msg.what = SHOW_SELECTE_SOUNDS_MSG_WHAT;
        mHandler.sendMessageDelayed(msg, 100);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment. onPause clears its queue.
     */
    Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Opens the dialog for slot arg2, plays sound id arg1, then records arg2 as the
                // slot the dialog answers for.
                case SHOW_SELECTE_SOUNDS_MSG_WHAT://进入播放界面
                    mCreateDialog(msg.arg2);
                    playSoundId(msg.arg1);
                    mFicalityIndex = msg.arg2;
                    break;
                case ADD_SEACHER_FICALITY_MSG_WHAT://获取录制音频的个数
                    mUpdateView(msg.arg1);
                    break;
                // Pressed state is shown for slot arg1, which comes from a dance broadcast or is 0
                // from the ren tap.
                case Dance_Now_Up_MSG_WHAT:
                    //界面图片高亮显示
                    setImageViewPress(msg.arg1);

                    break;
                case Dance_Now_Down_MSG_WHAT:
                    //界面图片抬起
                    setImageViewUnPress(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 更新view
     */

    private void mUpdateView(int arg1) {
        // The cases fall through on purpose. A count of n makes slots n down to 1 visible, then
        // case 0 fixes the labels and hides slots above n. Example: 3 shows imgplayer3, 2 and 1,
        // then setImageHide(3) hides 4 to 6. Counts below 0 or above 6 change nothing.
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
                if (mImgplayer1 != null) {
                    mImgplayer1.setVisibility(View.VISIBLE);
                }
            // Count 0 reaches only this case, so every label and every image ends up hidden.
            case 0:
                setTxtViewShow(arg1);
                setImageHide(arg1);
                break;
            default:

                break;
        }
    }

    /**
     * Also falls through. Starting at case arg1 hides image arg1+1 and every slot after it. For
     * example, 4 hides imgplayer5 and imgplayer6, and 6 matches no case so nothing is hidden.
     */
    private void setImageHide(int arg1) {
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
     * Labels 0 to arg1-1 are shown. The second loop runs i from 6-arg1 down to 1 and hides index
     * 6-i, which covers labels arg1 to 5. Example: with 3, the first loop shows 0 to 2 and the
     * second hides 3, 4 and 5. With 6 the second loop does not run.
     */
    private void setTxtViewShow(int arg1) {
        for (int i = 0; i < arg1; i++) {
            if (txtSoundsIdList.get(i) != null && txtSoundsIdList.get(i).getVisibility() == View.GONE) {
                txtSoundsIdList.get(i).setVisibility(View.VISIBLE);
            }
        }
        for (int i = MAX_SOUNDS-arg1 ; i > 0; i--) {
            if (txtSoundsIdList.get(MAX_SOUNDS-i) != null && txtSoundsIdList.get(MAX_SOUNDS-i).getVisibility() == View.VISIBLE) {
                txtSoundsIdList.get(MAX_SOUNDS-i).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Cancel closes the dialog without changing any slot, but still saves the current array.
     */
    @Override
    public void doCancel() {
        showSoundsDialog.dismiss();
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs(mFG4_PlayIds, mPlayIndexs);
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
        // Valid selections span the service's fixed names plus its vector entries. For example,
        // with 11 names and 2 vector entries, indexes 0 to 12 pass the check below; anything else
        // is dropped without a change.
        soundsNames = mPlaySoundsService.getSoundsNames();
        vector = mPlaySoundsService.getmVector();
        if (selectIndex >= 0 && selectIndex < (soundsNames.length + vector.size())) {
            mInsertPlayIndex(selectIndex, indexSoundname);
        }
        // The array is saved even when the selection was rejected.
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs(mFG4_PlayIds, mPlayIndexs);
        }
    }

    String[] soundsNames;
    Vector<String> vector;

    /**
     * Assigns the choice to the slot the dialog was opened for, plays it at once so the choice can
     * be heard, and shows the sound's name on that slot's label.
     */
    private void mInsertPlayIndex(int selectIndex, String indexSoundname) {

        mPlayIndexs[mFicalityIndex] = selectIndex;
        playSoundId(mPlayIndexs[mFicalityIndex]);
        txtSoundsIdList.get(mFicalityIndex).setText(indexSoundname);

    }


    /**
     * Handles the three actions registered in registerBoradcastReceiver. Count updates and presses
     * are posted to mHandler and not applied here.
     */
    public class UpDataImageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The count comes from the "mFicalityCounts" extra and replaces the field, then goes
            // through mUpdateView like the saved value does.
            if (UpDataImageReceiverAction.equals(action)) {
                Bundle bundle = intent.getExtras();
                mFicalityCounts = bundle.getInt("mFicalityCounts");
                Message msg = new Message();
                msg.arg1 = mFicalityCounts;
                msg.what = ADD_SEACHER_FICALITY_MSG_WHAT;
                mHandler.sendMessage(msg);
            } else if (Record_UpDate_ReceiverAction.equals(action)) {
                android.util.Log.i(TAG, "action==" + action + String.valueOf(mPlaySoundsService));
                // When the service is already present, the cached dialog is dropped so the next
                // tap builds a new one.
                if (mPlaySoundsService == null) {
                    initPlyService();
                } else {
                    if (showSoundsDialog != null) {
                        showSoundsDialog.dismiss();
                        showSoundsDialog = null;
                    }
                }
            } else if (Play_Dancing_ReceiverAction.equals(action)) {

                // The slot to press defaults to 0 when the extra is missing. The press is shown
                // even if the service had to be fetched first.
                int PressId = intent.getIntExtra(Dance_ID, 0);
                android.util.Log.i(TAG, "action==" + action + "   PRESSID=" + PressId);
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

    @Override
    public void onResume() {
        android.util.Log.i(TAG, "========onResume=========");
        super.onResume();
        // The service is refreshed on every resume.
        initPlyService();
        mSPfUtlis = new SharedPreferencesUtlis(getActivity().getApplicationContext());
        // Reloads the per-slot sound ids, passing the current array and the label list to
        // SharedPreferencesUtlis.
        mPlayIndexs = mSPfUtlis.getDataPlayIndexs(mFG4_PlayIds, mPlayIndexs, txtSoundsIdList);
    }

    /**
     * Pending taps and releases are discarded so none fire while paused. A dialog that is not
     * showing is dropped so the next tap builds a new one; a showing one is kept for its close.
     */
    @Override
    public void onPause() {
        android.util.Log.i(TAG, "========onPause=========");
        super.onPause();
        // mSPfUtlis is null if onResume never ran, so nothing is saved in that case.
        if (mSPfUtlis != null) {
            mSPfUtlis.upDataPlayIndexs(mFG4_PlayIds, mPlayIndexs);
        }

        if (showSoundsDialog != null && !showSoundsDialog.isShowing()) {
            showSoundsDialog = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        android.util.Log.i(TAG, "========onStop=========");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "========onDestory=========");
        if (showSoundsDialog != null) {
            showSoundsDialog.dismiss();
        }
        super.onDestroy();
    }

}
