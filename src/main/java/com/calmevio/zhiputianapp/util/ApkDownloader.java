/*
 * Singleton used around app updates, offering two actions: exiting the whole app through
 * AppManager.exitApp, and finishing a single Activity only if it is non-null and not already
 * finishing.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.content.Context;

import com.commonlibrary.app.AppManager;

/**
 * 版本更新相关的界面操作：拒绝强制更新时退出应用；关闭指定的界面。
 */
public class ApkDownloader {

    private static ApkDownloader instance;

    private ApkDownloader() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /** 关闭所有界面，退出应用 */
    public void exit(Context context) {
        // The context argument is not consulted; AppManager closes the screens it holds.
        AppManager.getInstance().exitApp();
    }

    /** 关闭一个界面（为 null 或已在关闭时不处理） */
    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
