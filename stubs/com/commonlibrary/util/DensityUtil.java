/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: dp to
 * pixels on the device's screen density.
 */
package com.commonlibrary.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
