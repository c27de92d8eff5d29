/*
 * Tests BaseLazyFragment's lazy loading through Page, a minimal subclass that counts refresh() as
 * a load and onLazyEmpty() as an empty. A load happens once, only after the fragment is both
 * visible to the user and has its view; a page whose needsLazyLoad() is false gets onLazyEmpty
 * instead.
 */
package com.calmevio.zhiputianapp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseLazyFragmentTest {

    public static class Page extends BaseLazyFragment {
        /**
         * loads counts refresh() calls, empties counts onLazyEmpty() calls.
         */
        int loads, empties;
        /**
         * Returned by needsLazyLoad(); set to false to take the empty path.
         */
        boolean lazy = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }

        @Override public void refresh() { loads++; }
        @Override public boolean needsLazyLoad() { return lazy; }
        @Override public void onLazyEmpty() { empties++; }
        @Override public void onLazyResume() { }
        @Override public void onLazyPause() { }
        @Override public void onLazyStop() { }
        @Override public void onLazyDestroy() { }
    }

    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists before the next
     * assertion.
     */
    private static void add(FragmentActivity host, Fragment page) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @Test
    public void loadsOnceWhenFirstVisibleWithItsView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Page offscreen = new Page();
        offscreen.setUserVisibleHint(false);
        add(host, offscreen);
        assertEquals(0, offscreen.loads);
        // Visible, hidden, visible gives one load, not two: the second true does not refresh
        // again.
        offscreen.setUserVisibleHint(true);
        offscreen.setUserVisibleHint(false);
        offscreen.setUserVisibleHint(true);
        assertEquals(1, offscreen.loads);

        Page shownBeforeItsView = new Page();
        // A visible hint with no view yet does not load; the load waits for add.
        shownBeforeItsView.setUserVisibleHint(true);
        assertEquals(0, shownBeforeItsView.loads);
        add(host, shownBeforeItsView);
        assertEquals(1, shownBeforeItsView.loads);

        Page nothingToLoad = new Page();
        // Its hint is left at the support Fragment default, which is true, so adding it reaches
        // the lazy check, which here takes the empty path.
        nothingToLoad.lazy = false;
        add(host, nothingToLoad);
        assertEquals(0, nothingToLoad.loads);
        assertEquals(1, nothingToLoad.empties);
    }
}
