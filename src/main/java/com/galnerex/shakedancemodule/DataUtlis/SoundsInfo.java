/*
 * Holds the table, column and database-file names and version that the SQL in SoundDataOperate is
 * built from, plus fields for one row.
 */
package com.galnerex.shakedancemodule.DataUtlis;

public class SoundsInfo {
    private int insertId;
    public int FragmentId ;
    public String mLastSoundId ;
    public static final int DATA_VERSION  = 1;
    public static final String  USER_SOUNDS_TABLE_NAME = "SoundsTable";
    public static final String USER_SOUNDS_DATA_NAME = "SoundsData.db";
    public static final String LAST_SOUNDSID = "last_soundsId";
    public static final String FRAGMENT_ID = "fragment_Id";

}
