/*
 * Checks SoundDataOperate's per-fragment rows in SoundsTable: add, find, update and delete, each
 * keyed by fragment id. Stored values are read back through a raw query on DeviceSqliteDataHelp's
 * database.
 */
package com.galnerex.shakedancemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnerex.shakedancemodule.DataUtlis.DeviceSqliteDataHelp;
import com.galnerex.shakedancemodule.DataUtlis.SoundDataOperate;

import org.junit.Test;

public class SoundDataOperateTest extends AppTestBase {

    @Test
    public void rowsPerFragmentAreAddedFoundUpdatedAndDeleted() {
        SoundDataOperate table = new SoundDataOperate(context());
        assertFalse(table.find(2));
        table.add("12", 2);
        table.add("30", 4);
        assertTrue(table.find(2));

        // Updating fragment 2 must leave fragment 4's value of 30 untouched, and deleting fragment
        // 2 must keep fragment 4's row.
        table.update("45", 2);
        assertEquals("45", lastSound(2));
        assertEquals("30", lastSound(4));

        table.delete(2);
        assertFalse(table.find(2));
        assertTrue(table.find(4));
    }

    private static String lastSound(int fragmentId) {
        SQLiteDatabase db = new DeviceSqliteDataHelp(context()).getReadableDatabase();
        // The id is bound as a string argument; callers must pass a fragment that has a row,
        // because otherwise moveToFirst fails and getString would throw.
        Cursor cursor = db.rawQuery("select last_soundsId from SoundsTable where fragment_Id = ?",
                new String[] {String.valueOf(fragmentId)});
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
            db.close();
        }
    }
}
