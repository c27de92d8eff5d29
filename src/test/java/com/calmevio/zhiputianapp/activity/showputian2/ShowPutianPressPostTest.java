/*
 * Robolectric tests of ShowPutianPressPostActivityNew's post editor, a ListView of text rows (view
 * type 0) and picked-image rows (view type 1). The first test adds a text row and an image row
 * through row 0's add dialog, driving PhotoAlbumShowActivity and handing its result back by hand,
 * then deletes the image. The second checks that text typed after a cancelled add dialog reaches
 * the adapter. Rows are read through freshly built adapter views, so assertions see the adapter's
 * data rather than an on-screen widget.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.main.ZhiPTFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShowPutianPostAdapter's rows in their editor: no screen of the first commit opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class ShowPutianPressPostTest {

    /**
     * Builds a new view with no convertView, so each call shows the adapter's current data and the
     * listeners bound in getView; it is not the child the ListView displays.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addsTextAndPickedImagesBelowTheRowAndDeletesThem() throws Exception {
        ZhiPTFragmentTest.prepare(TestBackend.get());
        ShowPutianPressPostActivityNew editor = Robolectric.buildActivity(ShowPutianPressPostActivityNew.class).setup().get();
        ListView list = editor.findViewById(R.id.press_post_lv);
        assertEquals(1, list.getAdapter().getCount());
        // While the starting row is the only row, its delete control is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_show_pressPost_eidt_image_delete).getVisibility());

        row(list, 0).findViewById(R.id.item_show_pressPost_eidt_image_add).performClick();
        // Choosing text in the add dialog inserts one row, taking the count from 1 to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choice_text_tv).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // The image row goes directly below row 0, which pushes the text row from index 1 to 2.
        row(list, 0).findViewById(R.id.item_show_pressPost_eidt_image_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_choice_album_tv).performClick();
        // Runs posted main-thread work so the picker start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is built from the same intent the editor sent, so it gets the editor's
        // extras.
        PhotoAlbumShowActivity picker = Robolectric.buildActivity(PhotoAlbumShowActivity.class, pick.intent).setup().get();
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
        // Picking the first grid cell and pressing done sets the picker's result intent, and the
        // picked path is then read from SelectedPhotos.paths.
        picker.findViewById(R.id.photo_done_btn).performClick();
        // receiveResult finds the request code by the original intent and delivers the picker's
        // result to the editor.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // Read before the delete so its removal from the shared selection can be checked.
        String image = SelectedPhotos.paths.get(0);

        row(list, 1).findViewById(R.id.item_show_pressPost_image_image_delete).performClick();
        // The row goes only once the confirm dialog is accepted: the count drops from 3 to 2 and
        // the text row is back at index 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(SelectedPhotos.paths.contains(image));
        assertTrue(list.getAdapter().getItemViewType(1) == 0);
        TestBackend.endStartupThreads();
    }

    @Test
    public void textTypedOnAfterACancelledAddDialogIsKept() {
        // visible() attaches the window so the ListView lays out real children; the idle lets that
        // layout finish before getChildAt(0).
        ShowPutianPressPostActivityNew editor = Robolectric.buildActivity(ShowPutianPressPostActivityNew.class).setup().visible().get();
        ListView list = editor.findViewById(R.id.press_post_lv);
        ShadowLooper.idleMainLooper();
        View shown = list.getChildAt(0);
        EditText edit = shown.findViewById(R.id.item_show_pressPost_eidt_edit_message);
        long now = SystemClock.uptimeMillis();
        // A down/up pair at (5, 5) goes through the EditText's touch handling as a tap would,
        // before focus and text are set.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        edit.requestFocus();
        edit.setText("海边");
        shown.findViewById(R.id.item_show_pressPost_eidt_image_add).performClick();
        // The dialog is cancelled, not answered, so no row is added.
        ShadowDialog.getLatestDialog().cancel();
        edit.setText("海边日落");
        // Checked on a freshly built row, so this passes only if the adapter holds the latest
        // text, not just the on-screen EditText.
        assertEquals("海边日落", ((EditText) row(list, 0).findViewById(R.id.item_show_pressPost_eidt_edit_message)).getText().toString());
    }
}
