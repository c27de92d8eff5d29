/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: reports a
 * failed request to the log and to the user.
 */
package com.commonlibrary.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class HttpResultHandler {

    private static final String TAG = "HttpResult";

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void showError(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
