package com.calmevio.zhiputianapp.activity.zhiputian;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.ui.main.ZhiPTFragmentTest;
import com.calmevio.zhiputianapp.util.CameraHelper;
import com.calmevio.zhiputianapp.util.ImageSpanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPostActivityTest {

    @Test
    public void writeARichPostWithAnImageAndPreviewItsHtml() throws Exception {
        // Granted up front so permission checks along the picture flow pass in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates an image file filled with the given color and returns its path, used both in the
        // Uri and in the expected img src.
        String image = ZhiPTFragmentTest.image("inline", 0xff33aa55);
        EditPostActivity editor = Robolectric.buildActivity(EditPostActivity.class).setup().get();
        EditText content = editor.findViewById(R.id.content_et);
        content.setText("Sunset at the pier");
        // Cursor at the end so the image is inserted after the text.
        content.setSelection(content.length());

        editor.findViewById(R.id.select_picture_iv).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CameraHelper.REQUEST_GALLERY, gallery.requestCode);
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image))));
        ImageSpanInfo[] spans = content.getText().getSpans(0, content.length(), ImageSpanInfo.class);
        assertEquals(1, spans.length);
        // The span's bitmap must still be usable; the cast fails the test if the drawable is not a
        // BitmapDrawable.
        assertFalse(((BitmapDrawable) spans[0].getDrawable()).getBitmap().isRecycled());

        editor.findViewById(R.id.post_btn_iv).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(WendaDetailActivity.class.getName(), preview.getComponent().getClassName());
        String html = preview.getStringExtra("content");
        assertTrue(html, html.contains("Sunset at the pier") && html.contains("<img src=\"file://" + image + "\""));
        // Starting the preview with the real intent checks that WendaDetailActivity's setup
        // accepts this HTML without throwing.
        Robolectric.buildActivity(WendaDetailActivity.class, preview).setup();
    }

    @Test
    public void answerDetailShowsItsFollowUpRows() {
        AnswerDetailActivity answer = Robolectric.buildActivity(AnswerDetailActivity.class).setup().get();
        // The follow-up list has two rows even when started with no extras.
        assertEquals(2, ((ListView) answer.findViewById(R.id.continue_listview)).getAdapter().getCount());
    }
}
