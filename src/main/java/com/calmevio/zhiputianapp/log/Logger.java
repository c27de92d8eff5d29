/*
 * Writes a message to the Android log at debug level.
 */
package com.calmevio.zhiputianapp.log;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
