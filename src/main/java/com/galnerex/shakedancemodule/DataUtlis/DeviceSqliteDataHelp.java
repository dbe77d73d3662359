/*
 * Opens SoundsData.db, where SoundDataOperate keeps the last chosen sound of each fragment.
 */
package com.galnerex.shakedancemodule.DataUtlis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceSqliteDataHelp extends SQLiteOpenHelper {

    public DeviceSqliteDataHelp(Context context) {
        super(context, SoundsInfo.USER_SOUNDS_DATA_NAME, null, SoundsInfo.DATA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + SoundsInfo.USER_SOUNDS_TABLE_NAME + " (id integer primary key autoincrement, "
                + SoundsInfo.LAST_SOUNDSID + " text, " + SoundsInfo.FRAGMENT_ID + " integer)");
    }

    /**
     * Version 1 is the only schema so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
