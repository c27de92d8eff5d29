/*
 * Covers the two ways a ConfirmDialog is built. The builder, given only a message and a positive
 * button, hides the title and the cancel button. Its confirm button passes BUTTON_POSITIVE to the
 * DialogInterface listener and then closes the dialog. The direct constructor takes
 * View.OnClickListeners; its confirm click runs the listener but leaves the dialog open, and an
 * empty content string hides the content view.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.calmevio.zhiputianapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void builderShowsOnlyGivenPartsAndClosesAfterTheButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener write to it; 0 equals none of
        // DialogInterface's button constants, so the later assert shows that onClick really ran.
        final int[] which = {0};
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage("确定删除？")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        which[0] = w;
                    }
                }).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void directDialogLeavesClosingToItsListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final boolean[] clicked = {false};
        // The empty second argument is the content whose view is expected to be GONE below.
        ConfirmDialog dialog = new ConfirmDialog(activity, "是否放弃注册", "", "是", "否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        }, null);
        dialog.show();
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(clicked[0]);
        // The listener does not dismiss, and the dialog stays open, so closing is up to that
        // listener.
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_content_tv).getVisibility());
    }
}
