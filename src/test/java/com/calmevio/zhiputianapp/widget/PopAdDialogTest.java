/*
 * Shows a PopAdDialog with a text and an image URL served by the test backend. It then checks the
 * text, waits for the image to load, and checks that the image width is four fifths of the screen
 * width. Tapping the image and then the close mark must reach the open and close listeners in that
 * order.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PopAdDialogTest {

    @Test
    public void showsTextAndTheServedImageAndReportsBothButtons() {
        // The image URL comes from the backend's base URL with its /App part swapped for the
        // uploads path.
        String image = TestBackend.get().baseUrl().replace("/App", "/Uploads/splash.png");
        Activity activity = Robolectric.setupActivity(Activity.class);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        final List<String> clicks = new ArrayList<>();
        PopAdDialog dialog = new PopAdDialog(activity, "本周末美食节", image,
                v -> clicks.add("open"), v -> clicks.add("close"), metrics);
        dialog.show();

        final ImageView imageView = dialog.findViewById(R.id.pop_ad_iv);
        // The image loads asynchronously, so the checks wait for a drawable to appear.
        TestBackend.await(() -> imageView.getDrawable() != null);
        assertEquals("本周末美食节", ((TextView) dialog.findViewById(R.id.pop_ad_text_tv)).getText().toString());
        // The expected width uses integer division; for example, a 320-pixel-wide screen gives
        // 320*4/5 = 256.
        assertEquals(metrics.widthPixels * 4 / 5, imageView.getLayoutParams().width);

        imageView.performClick();
        dialog.findViewById(R.id.pop_ad_close_iv).performClick();
        assertEquals(Arrays.asList("open", "close"), clicks);
    }
}
