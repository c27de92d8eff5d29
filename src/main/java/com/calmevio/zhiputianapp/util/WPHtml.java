/*
 * Copies the editor text, swaps each ImageSpanInfo for a plain ImageSpan whose source is the image
 * Uri, then lets Html.toHtml write img tags from those sources.
 */
package com.calmevio.zhiputianapp.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 编辑器内容转 HTML：插入的图片（ImageSpanInfo）写成 &lt;img src="图片 Uri"&gt;
 */
public class WPHtml {

    public static String toHtml(Spanned text) {
        // Works on a copy, so the caller's text and spans stay unchanged.
        SpannableStringBuilder copy = new SpannableStringBuilder(text);
        for (ImageSpanInfo image : copy.getSpans(0, copy.length(), ImageSpanInfo.class)) {
            int start = copy.getSpanStart(image);
            int end = copy.getSpanEnd(image);
            int flags = copy.getSpanFlags(image);
            copy.removeSpan(image);
            // Keeps the removed span's range and flags; a null Uri becomes the text "null".
            copy.setSpan(new ImageSpan(image.getDrawable(), String.valueOf(image.getUri())), start, end, flags);
        }
        return Html.toHtml(copy);
    }
}
