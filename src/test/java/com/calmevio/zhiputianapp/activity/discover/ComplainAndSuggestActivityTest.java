/*
 * Covers the complaint-and-suggestion box, including its hot-question list and posting a
 * suggestion with a photo chosen in the album picker. It then reads the post back from the history
 * list, sends a follow-up and checks that an empty post is refused. setUp uses ZhiPTFragmentTest
 * to prepare the backend and start the app, and tearDown stops the threads that start-up left
 * running.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.main.ZhiPTFragmentTest;
import com.calmevio.zhiputianapp.widget.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplainAndSuggestActivityTest {

    @Before
    public void setUp() throws Exception {
        // Uses the main-fragment test's preparation so this screen sees the same backend data and
        // started app.
        ZhiPTFragmentTest.prepare(TestBackend.get());
        ZhiPTFragmentTest.start();
    }

    @After
    public void tearDown() {
        // Ends the threads started during setUp so they do not outlive the test.
        TestBackend.endStartupThreads();
    }

    /** The suggestion box as the Me tab opens it: no extras. */
    private static ActivityController<ComplainAndSuggestActivity> open() {
        return Robolectric.buildActivity(ComplainAndSuggestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplainAndSuggestActivity.class)).setup();
    }

    @Test
    public void sendASuggestionWithAPhotoThenAFollowUpFromTheHistory() {
        ActivityController<ComplainAndSuggestActivity> box = open();
        ComplainAndSuggestActivity screen = box.get();
        LinearLayout hot = screen.findViewById(R.id.question_layout);
        // Hot questions are added as child views once the backend answers; two are expected.
        TestBackend.await(() -> hot.getChildCount() == 2);
        View first = hot.getChildAt(0);
        assertEquals("怎样修改昵称？", ((TextView) first.findViewById(R.id.question_title)).getText().toString());
        // Tapping a question's header expands its answer section.
        first.findViewById(R.id.extend_layout).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.question_con_layout).getVisibility());

        ((EditText) screen.findViewById(R.id.edit_content)).setText("The map shows the wrong bus stop");
        screen.findViewById(R.id.post_photo).performClick();
        // The picker is built from the intent the box started for a result; tapping grid item 0
        // and then the done button chooses one photo.
        PhotoAlbumShowActivity picker = Robolectric.buildActivity(PhotoAlbumShowActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.photo_done_btn).performClick();
        // Takes the box through pause and resume, as coming back from the picker would, so it can
        // see the chosen photo before posting.
        box.pause().resume();
        screen.findViewById(R.id.post_btn).performClick();
        // A MessageDialog marks a successful post, after which both the photo selection and the
        // text box are empty.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertTrue(SelectedPhotos.paths.isEmpty());
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_content)).getText().toString());

        screen.findViewById(R.id.right_titlebar_layout).performClick();
        MyHistroyQuestionActivity history = Robolectric.buildActivity(MyHistroyQuestionActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = history.findViewById(R.id.histroy_listview);
        // The history lists the one suggestion just posted.
        TestBackend.await(() -> rows.getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Intent ask = shadowOf(history).getNextStartedActivityForResult().intent;
        MyQuestionWantnaAnswerActivity followUp = Robolectric.buildActivity(MyQuestionWantnaAnswerActivity.class, ask).setup().get();
        View send = followUp.findViewById(R.id.right_titlebar_layout);
        // Send starts disabled while the follow-up text is empty.
        assertFalse(send.isEnabled());
        ((EditText) followUp.findViewById(R.id.edit_content)).setText("It is the one by the school");
        send.performClick();
        TestBackend.await(followUp::isFinishing);
        // The follow-up screen finishes with result code 8, and once that result is handed to the
        // history, its first row shows the follow-up prefixed with 追问：.
        assertEquals(8, shadowOf(followUp).getResultCode());
        shadowOf(history).receiveResult(ask, 8, shadowOf(followUp).getResultIntent());
        TestBackend.await(() -> String.valueOf(rows.getItemAtPosition(0)).contains("追问：It is the one by the school"));
    }

    @Test
    public void anEmptySuggestionIsRefused() {
        ComplainAndSuggestActivity screen = open().get();
        // An empty description is refused at once with a toast, so no wait is needed.
        screen.findViewById(R.id.post_btn).performClick();
        assertEquals("请填写问题描述！", ShadowToast.getTextOfLatestToast());
    }
}
