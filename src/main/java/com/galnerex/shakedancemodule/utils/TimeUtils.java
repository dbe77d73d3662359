/*
 * Formats recording times for the recording popup.
 */
package com.galnerex.shakedancemodule.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * Milliseconds as minutes and seconds, "mm:ss": 65000 gives "01:05".
     */
    public static String long2String(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
