/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary), which no registry serves: only the status bar
 * height, read from the system's own "status_bar_height" dimen.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;

public class ImmersionBar {

    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
