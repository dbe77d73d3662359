/*
 * Stores and reloads the sound index chosen for each pad as arrays of ints, each array kept as one
 * comma-joined string in the "Ficalitydata" preferences file under a key the caller passes, such
 * as one of the FG*_PLAYIDS constants. upDataPlayIndexs writes an array. The two getDataPlayIndexs
 * overloads parse the stored string back into the caller's array in place, and the three-argument
 * one also shows the matching names from mMusicName in text views. The preferences handle is
 * fetched again on every call, so the constructor only keeps the context.
 */
package com.galnerex.shakedancemodule.DataUtlis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import java.util.List;

/**
 * SharedPreferences  保存和修改选择用户声音
 */

public class SharedPreferencesUtlis {
    private SharedPreferences mSharedPreferences;
    Context mContent;
    /**
     * Name of the preferences file every method here opens; FifFragment also reads its pad count
     * from this file directly.
     */
    public static final String FICALITYDATA = "Ficalitydata";
    public static final String SETFG_PLAYID_DATA = "Set_FG_PlayId_DATA";
    public static final String FG1_PLAYIDS = "fg1_playids";
    public static final String FG2_PLAYIDS = "fg2_playids";
    public static final String FG3_PLAYIDS = "fg3_playids";
    public static final String FG4_PLAYIDS = "fg4_playids";
    public static final String FG5_PLAYIDS = "fg5_playids";
    public static final String SETFG_PLAYIDS= "setfg_playids";
    /**
     * Key under which an int pad count is read by FifFragment.
     */
    public static final String FICALITYCOUNTS = "mFicalityCounts";
    public static final String FOUNDFICALITYCOUNTS = "mFoundFicalityCounts";

    public static final String CONNECT_COLOR_SUM_NAME ="Connect_Color_Sum_Name";
    public static final String CONNECT_COLOR_VALUES ="Connect_Color_Values";
    public static final String VELOCITY_NAME ="Velocity_Name";
    public static final String VELOCITY_VALUES ="Velocity_Values";
    private static final String TAG = "SharedPreferencesUtlis";
    public  SharedPreferencesUtlis(Context context){
        mContent = context;
    }
    /**
     * For example, {3,0,12} is stored as "3,0,12,". The trailing comma does no harm because
     * String.split drops trailing empty strings when the value is read back. commit writes
     * synchronously before returning.
     */
    public void upDataPlayIndexs(String mFG_PLAYIDS,int[] mPlayIndexs){
        StringBuffer buffer = new StringBuffer();
        for(int i = 0 ;i < mPlayIndexs.length;i++){
            buffer.append( mPlayIndexs[i]+",");
        }
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences    = mContent.getSharedPreferences(FICALITYDATA,0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mFG_PLAYIDS, String.valueOf(buffer));
        editor.commit();
    }
    /**
     * Overwrites mPlayIndexs in place and returns that same array, which comes back unchanged when
     * the key is absent. The stored list must be no longer than mPlayIndexs or txtSoundsIdList,
     * and every value must be a valid index into mMusicName. A non-numeric entry makes parseInt
     * throw NumberFormatException.
     */
    public int[] getDataPlayIndexs(String mFG_PLAYIDS,int [] mPlayIndexs,List<TextView> txtSoundsIdList){
        mSharedPreferences    = mContent.getSharedPreferences(FICALITYDATA,0);
        String mPlaydataString = mSharedPreferences.getString(mFG_PLAYIDS,null);
        if(mPlaydataString!=null){
            Log.i(TAG, "" +mPlaydataString);
            String[] splitData = mPlaydataString.split(",");
            for(int i = 0;i<splitData.length;i++){
                mPlayIndexs[i] = Integer.parseInt(splitData[i]);
                if(txtSoundsIdList.get(i)!= null){
                    // The label is the table entry at the stored index; for example, a stored 13
                    // shows "Bleep1".
                    txtSoundsIdList.get(i).setText(mMusicName[mPlayIndexs[i]]);
                    Log.i(TAG, "" +mMusicName[mPlayIndexs[i]]);
                }
            }
        }

        return mPlayIndexs;
    }
    /**
     * Same parsing as the overload above, without touching any views.
     */
    public int[] getDataPlayIndexs(String mFG_PLAYIDS,int [] mPlayIndexs){
        mSharedPreferences    = mContent.getSharedPreferences(FICALITYDATA,0);
        String mPlaydataString = mSharedPreferences.getString(mFG_PLAYIDS,null);
        if(mPlaydataString!=null){
            Log.i(TAG, "" +mPlaydataString);
            String[] splitData = mPlaydataString.split(",");
            for(int i = 0;i<splitData.length;i++){
                mPlayIndexs[i] = Integer.parseInt(splitData[i]);
            }
        }
        return mPlayIndexs;
    }
 /**
  * Index-to-label table used by the three-argument getDataPlayIndexs. It has 67 entries, so valid
  * indexes run from 0 to 66.
  */
 public static final String[]   mMusicName  =   {        "Sunrise1",        "Sunrise2",
            "Sunrise3",        "Sunrise4",        "Sunrise5",        "Sunrise6",
            "DarkDub1",        "DarkDub2",        "DarkDub3",        "DarkDub4",
            "DarkDub5",        "DarkDub6",        "DarkDub7",        "Bleep1",
            "Bleep2",        "Bleep3",        "Clap1",        "Clap2",
            "Clap3",        "Clap4",        "Cymbal1",        "Cymbal2",
            "HiHat1",        "HiHat2",        "HiHat3",        "HiHat4",
            "Hit1",        "Hit2",        "Kit1",        "Kit2",
            "Kit3",        "Kit4",        "Kit5",        "Kit6",        "Kit7",
            "Kit8",        "Pinao1",        "Pinao2",        "Pinao3",
            "Pinao4",        "Robot1",        "Robot2",        "Robot3",
            "Robot4",        "Snare1",        "Snare2",        "Snare3",
            "Snare4",        "Snare5",        "Snare6",        "Snare7",
            "Snare8",        "MySound1",        "MySound2",        "MySound3",
            "MySound4",        "MySound5",        "MySound6",        "MySound7",
            "MySound8",        "MySound9",
            "MyS-10",        "MyS-11",        "MyS-12",        "MyS-13",
            "MyS-14",        "MyS-15"};
}
