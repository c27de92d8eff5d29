/*
 * Configures WebViews and loads HTML strings or URLs into them. applySettings is the shared base:
 * it enables JavaScript and DOM storage, disables caching, confirms alert() calls without a dialog
 * and keeps link navigation inside the view. initWebView adds a tap-detecting touch listener,
 * while initWebViewWithJs registers a JsBridge instead. The load helpers call one of these before
 * loading, so each load reapplies the settings and installs fresh clients.
 */
package com.calmevio.zhiputianapp.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calmevio.zhiputianapp.util.js.JsBridge;

public class WebViewHelper {

    /**
     * Confirming the result and returning true marks the alert as handled, so no dialog appears
     * and the page script continues at once.
     */
    final static class JsAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }

    /**
     * view must be non-null here, since setupTouchListener uses it directly.
     */
    public static void initWebView(WebView view) {
        applySettings(view);

        setupTouchListener(view);
    }

    public static void initWebViewWithJs(WebView view, JsBridge.Callback cb) {
        if(view == null) return;
        applySettings(view);
        JsBridge js = new JsBridge(cb);
        // Page scripts reach the bridge through the global name JsBridge.NAME.
        view.addJavascriptInterface(js, JsBridge.NAME);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void applySettings(WebView view) {
        // A null view or settings object leaves the view unchanged.
        if(view == null || view.getSettings() == null) return;
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        view.setScrollbarFadingEnabled(true);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        view.getSettings().setBlockNetworkImage(false);
        view.setSaveEnabled(false);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);

        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
        view.getSettings().setSupportZoom(true);
        // Each load fetches from the network and ignores cached copies.
        view.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        view.setWebChromeClient(new JsAlertChromeClient());
        view.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });


    }

    private static void setupTouchListener(WebView view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener state: the press position kept from ACTION_DOWN until ACTION_UP.
            private float startDownX = 0f;
            private float startDownY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDownX = event.getRawX();
                        startDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float clickDiffX = Math.abs(startDownX - event.getRawX());
                        float clickDiffY = Math.abs(startDownY - event.getRawY());

                        // 按下、松开坐标差值小于5 则认为是点击事件
                        if (clickDiffX < 5 && clickDiffY < 5) {
                            WebView view = (WebView) v;
                            final WebView.HitTestResult hitTestResult = view.getHitTestResult();

                            if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                                                      || hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
                                break;
                            }
                            hitTestResult.getType();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves every touch event to the WebView's own handling, so
                // scrolling and link taps still work.
                return false;
            }
        });
    }

    public static void loadHtmlWithJs(WebView view, String html, JsBridge.Callback cb) {
        initWebViewWithJs(view, cb);

        loadHtmlWithTimestampBase(view, html);
    }


    public static void loadHtmlWithSettings(WebView view, String html) {
        initWebView(view);

        loadHtmlWithTimestampBase(view, html);
    }

    public static void loadUrlWithSettings(WebView view, String url) {
        initWebView(view);

        loadUrl(view, url);
    }

    public static void loadHtmlWithTimestampBase(WebView view, String html) {
        final String type = "text/html";
        final String encoding = "utf-8";

        // The base URL includes the current time in milliseconds, so two loads a millisecond or
        // more apart get different base URLs.
        String baseUrl = "androidwebdata://" + System.currentTimeMillis();
        view.loadDataWithBaseURL(baseUrl, html, type, encoding, null);
    }

    public static void loadHtml(WebView view, String html) {
        // With a null base the WebView uses about:blank, so relative links in html do not resolve
        // against any site.
        final String baseUrl = null;
        final String type = "text/html";
        final String encoding = "utf-8";
        view.loadDataWithBaseURL(baseUrl, html, type, encoding, null);
    }


    public static void loadUrl(WebView view, String url) {
        view.loadUrl(url);
    }

}
