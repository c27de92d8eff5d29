/*
 * Builds a plain-text share intent from the "mShareTitle", "mContent" and "linkurl" extras and
 * opens the system chooser, titled by the "title" extra. It then finishes at once, so this screen
 * never stays visible.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享：把标题、内容和链接交给系统的分享面板，由用户选择分享到哪里，随即关闭本页。
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{intent.getStringExtra("mShareTitle"), intent.getStringExtra("mContent"),
                intent.getStringExtra("linkurl")}) {
            if (!TextUtils.isEmpty(part)) {
                // Joins the non-empty parts with newlines; e.g. title "A", no content and link "B"
                // give "A\nB". The subject carries the title again separately.
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("mShareTitle"))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(send, intent.getStringExtra("title")));
        // The chooser runs as its own activity, so finishing here does not cancel the share.
        finish();
    }
}
