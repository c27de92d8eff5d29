/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a debug
 * log line.
 */
package com.commonlibrary.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
