/*
 * Object to be added to a WebView under NAME; only methods marked @JavascriptInterface can be
 * called from the page.
 */
package com.calmevio.zhiputianapp.util.js;

import android.webkit.JavascriptInterface;

/**
 * 网页与应用的桥：网页中以 window.android.postMessage(text) 把消息交给 Callback
 */
public class JsBridge {

    /** 注入网页的对象名 */
    public static final String NAME = "android";

    public interface Callback {
        void onMessage(String message);
    }

    private final Callback callback;

    public JsBridge(Callback callback) {
        this.callback = callback;
    }

    /**
     * WebView calls this on its own background thread, so a Callback that touches views must post
     * to the main thread.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        callback.onMessage(message);
    }
}
