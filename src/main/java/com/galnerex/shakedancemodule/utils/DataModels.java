/*
 * Plain holder for one action entry in a list: its image, sound name, title and type.
 */
package com.galnerex.shakedancemodule.utils;

import android.graphics.Bitmap;

public class DataModels {
    public static final int SOUNDS_TYPE_ONE = 1;
    public static final int SOUNDS_TYPE_TWO = 2;

    public Bitmap IcountImg;//动作的图片
    public String SoundsName;// 动作的音效
    public String TitleName;//动作的名称
    public int itemType;//动作的类型
}
