/*
 * Base for clickable text spans that draw in the TextPaint's link color without an underline;
 * subclasses supply onClick.
 */
package com.calmevio.zhiputianapp.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的文字（如评论中的用户名）：链接颜色，不带下划线
 */
public abstract class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
