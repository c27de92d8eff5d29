/*
 * Shows the "content" extra as HTML in a WebView. Because the base URL is null, relative links and
 * resources in that HTML have nothing to resolve against.
 */
package com.calmevio.zhiputianapp.activity.zhiputian;

import android.webkit.WebView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.widget.TitleBar;

/**
 * 问答帖预览（发帖编辑页打开）：在网页中显示传入的 HTML（"content"）。
 */
public class WendaDetailActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.detail_webview);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.wenda_detail_title), this);
        titleBar.setBackButton(this);
        ((WebView) findViewById(R.id.detail_webview)).loadDataWithBaseURL(null,
                getIntent().getStringExtra("content"), "text/html", "utf-8", null);
    }
}
