package com.calmevio.zhiputianapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calmevio.zhiputianapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 307;
    public static final String VERSION_NAME = "3.0.7";
    public static final boolean ENABLE_FEATURE = false;
}
