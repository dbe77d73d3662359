/*
 * Runs insert, existence check, update and delete statements on SoundsTable rows, each holding a
 * fragment id and the last chosen sound id. Every method opens a database through
 * DeviceSqliteDataHelp, runs one statement with bound arguments and closes it, so no connection is
 * held between calls. add inserts without checking for an existing row; callers can use find first
 * to choose between add and update.
 */
package com.galnerex.shakedancemodule.DataUtlis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库对数据的操作
 *
 */

public class SoundDataOperate {

    /**
     * Opens the database for every method; it is created once per instance.
     */
    private DeviceSqliteDataHelp helper;
    /**
     * 声明构造方法根据上下文创建操作数据库的方法
     * @param context
     */
    public SoundDataOperate(Context context){

        helper = new DeviceSqliteDataHelp(context);
    }

    /**
     * Nothing here stops a second row for the same FragmentId. If one is added, update and delete
     * then act on all such rows.
     */
    public void add(String SoundsId,int FragmentId){
        //getWritableDatabase()返回一个可读写的权限的数据库  用于增删改操作；
        SQLiteDatabase db = helper.getWritableDatabase();
        //插入数据
        db.execSQL(
                "insert into " + SoundsInfo.USER_SOUNDS_TABLE_NAME +
                        " (" + SoundsInfo.LAST_SOUNDSID + " , " + SoundsInfo.FRAGMENT_ID + " )" +
                        " values(?,?) " ,new Object[]{SoundsId, FragmentId});
        //数据库操作完成后，不要忘了调用close方法关闭数据库，释放资源
        db.close();
    }

    /**
     * 根据片段编号查询是否存在数据
     * @param FragmentId
     * @return
     */
    public boolean find(int FragmentId){
        //getWritableDatabase()返回一个可读写的权限的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //查询该片段编号的数据
        Cursor cursor = db.rawQuery(
                "select * from " + SoundsInfo.USER_SOUNDS_TABLE_NAME + " where fragment_Id =?", new String[]{ FragmentId +""});
        //判断cursor是否能移动到结果集中的第一行，如果有结果则返回true，否则返回false;
        boolean result = cursor.moveToNext();
        //数据库操作完成后，不要忘了调用close方法关闭数据库，释放资源
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 根据片段编号修改最后选择的声音
     * @param SoundsId
     * @param FragmentId
     */
    public void update(String SoundsId,int FragmentId){
        // If no row has this FragmentId the statement changes nothing, and it does not insert one.
        SQLiteDatabase db = helper.getReadableDatabase();
        //执行更新操作
        //按照片段编号修改声音编号
        db.execSQL(
                "update " + SoundsInfo.USER_SOUNDS_TABLE_NAME + " set "
                        + SoundsInfo.LAST_SOUNDSID + " =? where " + SoundsInfo.FRAGMENT_ID + "=?" ,
                new Object[]{SoundsId , FragmentId });

        db.close();
    }
    /**
     * 删除操作，根据ID删除
     */
    public void delete(int  FragmentId){
        //getWritableDatabase 是得到可读可写的数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //执行删除sql语句，根据id删除
        db.execSQL( "delete from " + SoundsInfo.USER_SOUNDS_TABLE_NAME +
                " where " + SoundsInfo.FRAGMENT_ID + " =? " , new Object[]{FragmentId});
        // Removes every row carrying this FragmentId; with no match it does nothing.
        db.close();
    }


}
