/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: readies
 * an activity for full-screen video by putting the soft keyboard away.
 */
package com.commonlibrary.util;

import android.app.Activity;

public class ScreenUtil {

    public static void prepareFullScreen(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }
}
