/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: the
 * screen's width in pixels.
 */
package com.commonlibrary.widget.glideimageview.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
