/*
 * App-wide helpers: the folder of recorded clips, its clip listing, and the text forms used when
 * logging band data and saving counts.
 */
package com.galnerex.shakedancemodule.utils;

import android.os.Environment;

import com.galnerex.shakedancemodule.DanceService.PlaySoundsService;

import java.util.Vector;

public class IHan5Utils {
    /**
     * Folder of the recorded clips on external storage; it ends with "/" so that a file name can
     * follow it directly.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ihan5/";

    /**
     * Names of the .m4a files in the folder, which is created when missing.
     */
    public static Vector<String> GetVideoFileName(String fileAbsolutePath) {
        return PlaySoundsService.GetVideoFileName(fileAbsolutePath);
    }

    /**
     * Two lower-case hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * The numbers joined with a comma after each, e.g. {3,0,12} gives "3,0,12,", the form that
     * SharedPreferencesUtlis.upDataPlayIndexs stores.
     */
    public static String mIntToStringMode(int[] values) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            buffer.append(values[i] + ",");
        }
        return String.valueOf(buffer);
    }
}
