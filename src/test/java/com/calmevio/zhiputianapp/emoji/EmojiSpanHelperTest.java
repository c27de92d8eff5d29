/*
 * Tests emoji handling: which bracketed codes EmojiSpanHelper turns into ImageSpans, that
 * applyEmojiSpans spans only the given message inside a longer builder, and how EmojiGridAdapter
 * splits EmojiTable's codes into pages.
 */
package com.calmevio.zhiputianapp.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmojiSpanHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the text under each ImageSpan in getSpans order, so the result lists which codes got
     * images.
     */
    private static String spanned(Spanned text) {
        StringBuilder out = new StringBuilder();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            out.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        return out.toString();
    }

    @Test
    public void knownCodesBecomeImagesAndOthersStayText() {
        SpannableString s = EmojiSpanHelper.toSpannable(context, "a[微笑]b[没有]c[加油]", 14);
        // Only known codes are spanned; the unknown one in the middle stays plain text.
        assertEquals("[微笑][加油]", spanned(s));
    }

    @Test
    public void builderGetsImagesOnlyInTheMessage() {
        SpannableStringBuilder b = new SpannableStringBuilder("[微笑]楼主：好[大笑]\t10:00");
        EmojiSpanHelper.applyEmojiSpans(context, b, "好[大笑]", 15);
        assertEquals("[大笑]", spanned(b));
        // The span starts at 8, the prefix's length (4 + 3 + 1), which is the message's emoji, not
        // the earlier one.
        assertEquals("[微笑]楼主：好".length(), b.getSpanStart(b.getSpans(0, b.length(), ImageSpan.class)[0]));
    }

    @Test
    public void lastPageHoldsTheRestAndEveryPageEndsWithDelete() {
        assertEquals(49, EmojiTable.emojiCodes.length);
        // 49 codes at 20 emoji plus a delete cell per page: pages 0 and 1 take 40, page 2 holds
        // the last 9 plus delete, 10 cells, and its index 8 is the 49th code.
        assertEquals(21, new EmojiGridAdapter(context, 0, 700).getCount());
        assertEquals(10, new EmojiGridAdapter(context, 2, 700).getCount());
        assertEquals("[加油]", new EmojiGridAdapter(context, 2, 700).getItem(8));
    }
}
