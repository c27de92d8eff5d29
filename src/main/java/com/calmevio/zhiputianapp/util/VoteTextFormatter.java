/*
 * Builds coloured text in two steps: build() finds highlight in text and attaches a colour span,
 * then getSpannable() returns the result. Calling getSpannable() before a successful build() gives
 * null, and a null from build() tells the caller there is nothing to colour.
 */
package com.calmevio.zhiputianapp.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 投票文字：把 text 中第一次出现的 highlight 标成 colorRes 的颜色
 */
public class VoteTextFormatter {

    private final Context context;
    private final String text;
    private final String highlight;
    private final int colorRes;
    /**
     * Set only by a successful build(); stays null otherwise.
     */
    private SpannableString spannable;

    public VoteTextFormatter(Context context, String text, String highlight, int colorRes) {
        this.context = context;
        this.text = text;
        this.highlight = highlight;
        this.colorRes = colorRes;
    }

    /** text 中没有 highlight 时返回 null */
    public VoteTextFormatter build() {
        // Empty text or highlight short-circuits to -1, so indexOf is never asked for an empty
        // string, which would match at 0.
        int start = TextUtils.isEmpty(text) || TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start < 0) {
            return null;
        }
        spannable = new SpannableString(text);
        // The span runs from start to start + length, end exclusive, so for text "票数 12" and
        // highlight "12" it covers 3 to 5.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence getSpannable() {
        return spannable;
    }
}
