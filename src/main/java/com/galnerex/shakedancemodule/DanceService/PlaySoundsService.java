/*
 * A bound service that plays short sounds through a SoundPool. On creation it loads every file in
 * the "PreInstalledSounds" asset folder, then every .m4a file in the directory at IHan5Utils.path.
 * It keys the sample ids by a running index, so recordings come after the assets. Broadcasts
 * registered on binding ask it to play the sound for a dance id, to reload everything after
 * recordings change, or to change the playback rate. A dance id from 0 to 5 is mapped through a
 * six-entry table: the defaults in mPlayIndexs, overridden by a comma-separated string stored
 * under the selected group key.
 */
package com.galnerex.shakedancemodule.DanceService;

import android.app.Service;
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
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.galnerex.shakedancemodule.DataUtlis.SharedPreferencesUtlis;
import com.galnerex.shakedancemodule.utils.IHan5Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

public class PlaySoundsService extends Service {

    private static final String TAG = "PlaySoundsService";
    private static final String PreSounds = "PreInstalledSounds";
    /**
     * The largest number of streams the pool plays at the same time.
     */
    private static  final int MAX_SOUNDS = 6;

    private SoundPool mSoundPool;
    /**
     * Maps a combined index (assets first, then recordings) to the sample id returned by
     * SoundPool.load.
     */
    private HashMap<Integer, Integer> spMap = new HashMap<>();
    private AssetManager mAssetes;
    /**
     * Default table: dance id i plays combined index mPlayIndexs[i], so id 3 plays index 20 unless
     * a stored override replaces it.
     */
    private int[] mPlayIndexs = {5, 9, 8, 20, 30, 14};
    private SharedPreferencesUtlis spUtlis;
    private SharedPreferences mSharedPreferences;
    private mBind bind = new mBind();
    /**
     * Rate passed to SoundPool.play, where 1.0 is normal speed; the velocity broadcast sets it.
     */
    private float PlayVelocity = 1.0f;
    private PlaySoundsReceiver mPlaySoundsReceiver;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Registered on binding, so playback broadcasts take effect only while a client is bound.
        mPlaySoundsReceiver = new PlaySoundsReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("Play_Dancing_ReceiverAction");
        intentFilter.addAction("Record_UpDate_ReceiverAction");
        intentFilter.addAction("Set_Velocity_ReceiverAction");
        registerReceiver(mPlaySoundsReceiver,intentFilter);

        return bind;

    }

    public class mBind extends Binder {
        public PlaySoundsService getService() {
            return PlaySoundsService.this;
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate() {
        Log.i(TAG, "===onCreate===");
        initSoundPool();
        super.onCreate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initSoundPool() {

        // A pool is created only when none exists; after mPlayRelease sets it to null, this builds
        // a new one. On API 21 and later, the pool made with the old constructor is released and
        // replaced by one built with STREAM_MUSIC attributes.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(MAX_SOUNDS);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                mSoundPool.release();
                mSoundPool = builder.build();
            }
        }

        // If listing or opening an asset fails, the stack trace is printed and the remaining
        // assets and all recordings stay unloaded.
        try {
            loadSounds();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * SoundPool.load returns an id at once and decodes in the background, so a sound played right
     * after loading may not be ready yet.
     */
    private void loadSounds() throws IOException {

        mAssetes = getAssets();
        // The length of soundsNames sets the starting key for recordings and is part of the
        // playback bounds check.
        soundsNames = mAssetes.list(PreSounds);
        for (int i = 0; i < soundsNames.length; i++) {

            String path = PreSounds + "/" + soundsNames[i];
            AssetFileDescriptor adf = mAssetes.openFd(path);
            spMap.put(i, (mSoundPool.load(adf, 1)));
            adf.close();
        }

        loadFileSounds();

    }

    // Recorded sounds are keyed after the pre-installed ones
    private void loadFileSounds(){

        vector = GetVideoFileName(IHan5Utils.path);
        for (int i = 0; i < vector.size(); i++) {

            // With 3 assets and 2 recordings, keys 0 to 2 are assets and keys 3 to 4 are
            // recordings, in the order listFiles returned the files.
            spMap.put(i + soundsNames.length, (mSoundPool.load(IHan5Utils.path + "/" + vector.get(i), 1)));
        }

    }


    /**
     * Cached by loadSounds, loadFileSounds and the getters below; playback uses their sizes as the
     * upper bound.
     */
    String[] soundsNames;
    Vector<String> vector;

    /**
     * Lists the assets lazily if they are not loaded yet; returns null if that listing fails.
     */
    public String[] getSoundsNames() {

        if (soundsNames == null) {
            try {
                mAssetes = getAssets();
                soundsNames = mAssetes.list(PreSounds);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return soundsNames;
    }

    public Vector<String> getmVector(){
        if (vector == null ) {
            vector = GetVideoFileName(IHan5Utils.path);
        }
        return vector;
    }

    /**
     * Creates the directory if it is missing, then collects the names of plain files whose
     * trimmed, lower-case name ends in ".m4a". Any exception is caught, and the names gathered up
     * to that point are returned.
     */
    public static Vector<String> GetVideoFileName(String fileAbsolutePath) {
        Vector<String> vecFile = new Vector<String>();
        try {
            File file = new File(fileAbsolutePath);
            if (!file.exists()) {
                file.mkdir();
            }
            File[] subFile = file.listFiles();
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                // 判断是否为文件夹
                if (!subFile[iFileLength].isDirectory()) {
                    String filename = subFile[iFileLength].getName();
                    // 判断是否为音频文件
                    if (filename.trim().toLowerCase().endsWith(".m4a")) {
                        vecFile.add(filename);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("Ihan5Utils22", vecFile.toString());

        return vecFile;

    }


    public void playSoundId(int mIndex) {

        // Valid indexes run up to assets plus recordings minus one; with 10 assets and 2
        // recordings, index 12 shows the toast instead of playing.
        if (mIndex > soundsNames.length + vector.size() - 1) {

            Toast.makeText(getApplication(), "该音频已被清除！", Toast.LENGTH_SHORT).show();

        } else {

            // Both volumes are 1, priority is 1, and loop 0 plays the sound once.
            mSoundPool.play(spMap.get(mIndex), 1.0f, 1.0f, 1, 0, PlayVelocity);
            Log.d(TAG, "loadSounds: " + spMap.get(mIndex) + "  " + spMap.size());


        }

    }


    /**
     * Index 0 to 4 selects group key fg1 to fg5; any other value commits no change, so the earlier
     * selection stays.
     */
    public void mUpdateFG_PLAYIDS(int index) {


        mSharedPreferences = getSharedPreferences("Set_FG_PlayId_DATA", MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();

        if (index == 0) {
            edit.putString("setfg_playids", "fg1_playids");
        }
        if (index == 1) {
            edit.putString("setfg_playids", "fg2_playids");
        }
        if (index == 2) {
            edit.putString("setfg_playids", "fg3_playids");
        }
        if (index == 3) {
            edit.putString("setfg_playids", "fg4_playids");
        }
        if (index == 4) {
            edit.putString("setfg_playids", "fg5_playids");
        }
        edit.commit();


    }

    public String mGetFG_PLAYIDS() {
        mSharedPreferences = getSharedPreferences("Set_FG_PlayId_DATA", MODE_PRIVATE);
        // With nothing stored, the first group is used.
        String SetFG_PLAYID = mSharedPreferences.getString("setfg_playids", "fg1_playids");
        return SetFG_PLAYID;

    }

    public void mDancePlaySound(String mFG_PLAYIDS, int FicalityId) {

        // Ids outside 0 to 5 are ignored, which matches the six entries in the table.
        if (FicalityId < 0 || FicalityId > 5) {
            return;
        }

        String mFGTuple = mGetFG_PLAYIDS();
        Log.d(TAG, "mFG_PLAYIDS: " + mFGTuple);

        // The defaults are cloned so that stored overrides never change mPlayIndexs for later
        // calls.
        int[] dataPlayIndexs = getDataPlayIndexs(mFGTuple, mPlayIndexs.clone());

        int mIndex = dataPlayIndexs[FicalityId];

        if (mIndex > soundsNames.length + vector.size() - 1) {

            Toast.makeText(getApplication(), "该音频已被清除！", Toast.LENGTH_SHORT).show();

        } else {

            mSoundPool.play(spMap.get(mIndex), 1.0f, 1.0f, 1, 0, PlayVelocity);
            Log.d(TAG, "loadSounds: " + spMap.get(mIndex) + "  " + spMap.size());


        }

    }


    /**
     * Writes the stored numbers over the start of the given array; "1,2,3" replaces entries 0 to 2
     * and keeps the rest. More than six numbers would overrun the array, and a non-number throws
     * NumberFormatException.
     */
    public int[] getDataPlayIndexs(String mFG_PLAYIDS, int[] mPlayIndexs) {

        mSharedPreferences = getSharedPreferences("Ficalitydata", MODE_PRIVATE);
        String mPlaydataString = mSharedPreferences.getString(mFG_PLAYIDS, null);

        if (mPlaydataString != null) {

            Log.i(TAG, mPlaydataString + "");
            String[] splitData = mPlaydataString.split(",");
            for (int i = 0; i < splitData.length; i++) {

                mPlayIndexs[i] = Integer.parseInt(splitData[i]);
            }
        }

        return mPlayIndexs;
    }

    @Override
    public void onDestroy() {

        mPlayRelease();
        unregisterReceiver(mPlaySoundsReceiver);
        super.onDestroy();
        Log.i(TAG, "======onDestroy====");

    }

    /**
     * Setting the field to null lets initSoundPool build a new pool later.
     */
    public void mPlayRelease() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
            Log.i(TAG, "======mPlayRelease====");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.i(TAG, "======onUnbind====");

        return super.onUnbind(intent);
    }


    public class PlaySoundsReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("Play_Dancing_ReceiverAction".equals(action)) {
                Log.i(TAG, "action==" + action);
                // A broadcast without "danceId" plays dance id 0.
                int id = intent.getIntExtra("danceId", 0);
                mDancePlaySound("setfg_playids", id);

            } else if ("Record_UpDate_ReceiverAction".equals(action)) {
                // Rebuilds the pool and reloads assets and recordings, so new or deleted
                // recordings get fresh keys and the bounds check uses the new counts.
                mPlayRelease();
                initSoundPool();

            } else if ("Set_Velocity_ReceiverAction".equals(action)) {
                // The integer extra is halved: 1 gives 0.5, 2 (also the default) gives 1.0, and 4
                // gives 2.0.
                PlayVelocity = intent.getIntExtra("Velocity_Values", 2) / 2.0f;
                Log.i(TAG, "PlayVelocity==" + PlayVelocity);
            }


        }
    }
}
