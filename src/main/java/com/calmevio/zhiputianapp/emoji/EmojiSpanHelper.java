/*
 * Turns emoji codes found in text into ImageSpans that show square pictures. The characters stay
 * in place, and bracketed words not in the table stay plain.
 */
package com.calmevio.zhiputianapp.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字里的表情代码（EmojiTable 里的 "[名字]"）显示成表情图，size 为图的边长（dp）。
 * 不在表里的 "[...]" 保持原样。
 */
public class EmojiSpanHelper {
	/**
	 * Matches a bracketed run with no inner brackets, so in [x[y] only [y] matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static SpannableString toSpannable(Context context, String text, int size) {
		SpannableString spannable = new SpannableString(text);
		setSpans(context, spannable, text, 0, size);
		return spannable;
	}

	/**
	 * 只给 builder 里的 message 这一段（最后一次出现处）加表情图，前面的用户名等不动。
	 */
	public static void applyEmojiSpans(Context context, SpannableStringBuilder builder, String message, int size) {
		// lastIndexOf picks the final occurrence, so an earlier copy of the same text, such as in
		// a name, stays plain. If the message is not found, nothing changes.
		int start = builder.toString().lastIndexOf(message);
		if (start >= 0) {
			setSpans(context, builder, message, start, size);
		}
	}

	private static void setSpans(Context context, Spannable target, String text, int offset, int size) {
		// Converts dp to pixels: a size of 20 at density 3 gives 60.
		int px = Math.round(size * context.getResources().getDisplayMetrics().density);
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			int index = EmojiTable.indexOf(matcher.group());
			if (index < 0) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(EmojiTable.imageOf(index));
			drawable.setBounds(0, 0, px, px);
			// Span positions are shifted by the message's start in the target.
			target.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
					offset + matcher.start(), offset + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
