/*
 * Holds fixed app settings; baseIndex copies Counters.index once, when this class first
 * initializes.
 */
package com.calmevio.zhiputianapp.config;

public class AppConstants {
    public static final int version = 1;
    public static final String packageName = "com.calmevio.dianwang";
    public static final boolean debugEnabled = false;
    public static final int baseIndex = Counters.index;
}
