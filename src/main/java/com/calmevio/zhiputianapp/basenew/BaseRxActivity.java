/*
 * Adds a DisplayMetrics holder that stays empty until a subclass fills it, plus two request
 * callbacks that do nothing unless overridden.
 */
package com.calmevio.zhiputianapp.basenew;

import android.util.DisplayMetrics;

import com.commonlibrary.http.HttpResult;

/**
 * 主界面的基类：在 BaseActivity 之上加屏幕尺寸，以及请求失败、请求状态两个回调（默认不处理）。
 */
public abstract class BaseRxActivity extends BaseActivity {

    /** 由子类用 getMetrics 填写 */
    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Empty by default; a subclass overrides it to react to a failed request.
     */
    public void onRequestFailed(int resultCode, String resultMsg, String rawMsg,
                                HttpResult.HttpResultLoadState from, String api) {
    }

    public void onHttpStatus(int env, HttpResult.HttpResultStatus status,
                             HttpResult.HttpResultLoadState from, String api) {
    }
}
