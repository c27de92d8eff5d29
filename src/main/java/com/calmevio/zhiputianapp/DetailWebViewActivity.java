/*
 * Shows a web page inside the app: reads the "titleName" and "url" extras, sets the title bar and
 * loads the URL through WebViewHelper.
 */
package com.calmevio.zhiputianapp;

import android.text.TextUtils;
import android.webkit.WebView;

import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.util.WebViewHelper;
import com.calmevio.zhiputianapp.widget.TitleBar;

/**
 * 网页详情（由 AppUtils.jumpToModule 打开）：在页面中打开 "url"，标题为 "titleName"。
 */
public class DetailWebViewActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.detail_webview);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("titleName");
        // An absent title extra gives an empty title instead of null.
        titleBar.setTitle(title == null ? "" : title, this);
        titleBar.setBackButton(this);
        String url = getIntent().getStringExtra("url");
        // With no URL extra the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            WebViewHelper.loadUrlWithSettings((WebView) findViewById(R.id.detail_webview), url);
        }
    }
}
