/*
 * Checks that LoadingTask passes what doInBackground returns to onResult, by which time its
 * progress dialog is hidden. A null result is still passed on, and the lodding_fail string then
 * appears as a toast. A local Task subclass returns its first parameter unchanged, and
 * TestBackend.await holds each check until onResult has recorded the expected number of results.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoadingTaskTest {

    @Test
    public void resultsReachOnResultAndAMissingOneIsReportedAsFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<>();
        class Task extends LoadingTask {
            Task() {
                // The second string is the one the test later expects as the toast after a null
                // result.
                super(activity, R.string.lodding, R.string.lodding_fail);
            }

            @Override
            protected Object doInBackground(Object... params) {
                return params[0];
            }

            @Override
            public void onResult(Object result) {
                results.add(result);
                // Runs inside onResult, so a failure here shows the dialog was still up when the
                // result arrived.
                assertFalse(progressDialog.isShowing());
            }
        }
        new Task().execute("ok");
        TestBackend.await(() -> results.size() == 1);
        assertEquals("ok", results.get(0));
        // A non-null result raises no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The cast makes execute receive one null parameter rather than a null varargs array, so
        // params[0] is null instead of throwing.
        new Task().execute((Object) null);
        TestBackend.await(() -> results.size() == 2);
        assertNull(results.get(1));
        assertEquals(activity.getString(R.string.lodding_fail), ShadowToast.getTextOfLatestToast());
    }
}
