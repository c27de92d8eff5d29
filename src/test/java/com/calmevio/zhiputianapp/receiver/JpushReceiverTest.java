/*
 * Tests how an opened JPush notification becomes a screen. The receiver parses the extras JSON
 * into JpushReceiver.pushMessage and App.pushType, starts the main window and leaves a pending
 * jump in App. PushRouter.route turns a jump type and id into started activities, and sends a
 * login-gated type to Login while App.user is null.
 */
package com.calmevio.zhiputianapp.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.util.PushRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    private static final String MAIN = "com.calmevio.zhiputianapp.ui.MainActivity";

    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A plain activity to route from, so started intents can be read off its shadow.
        host = Robolectric.setupActivity(Activity.class);
        App.user = null;
        App.targetTab = -1;
        App.pendingJumpType = -1;
        JpushReceiver.pushMessage = null;
    }

    /**
     * Pops the next activity started from the given one and returns its class name.
     */
    private String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void openedPushReachesTheRunningMainWindowAsAPendingJumpToItsScreen() {
        App.isMainActive = true;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":10,\"relation_id\":7}"));
        // The broadcast is delivered on the main looper, so the receiver runs only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, JpushReceiver.pushMessage.relation_id);
        assertEquals(10, App.pushType);
        // The main window is started from the application, with the home tab as target.
        assertEquals(MAIN, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, App.targetTab);

        // what the main window's onResume does with it
        PushRouter.route(host, App.pendingJumpType, App.pendingJumpId, App.pendingJumpUrl, App.pendingJumpFlag);
        Intent screen = shadowOf(host).getNextStartedActivity();
        assertEquals(OnlineStoreCoinChartsDetailActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(7, screen.getIntExtra("coincharts_id", 0));
    }

    @Test
    public void tabPushReopensTheMainWindowOnItsTabAndGatedPushAsksForLogin() {
        // Type 2 sets the home tab and starts both the main window and the detail screen with data
        // set to 5.
        PushRouter.route(host, 2, 5, "", false);
        assertEquals(0, App.targetTab);
        Intent detail = shadowOf(host).getNextStartedActivity(); // the latest first
        assertEquals(ShowPutianDetialActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("data", 0));
        assertEquals(MAIN, next(host));

        // Type 16 needs a user; with App.user null from setUp it starts Login and shows a toast
        // asking to log in.
        PushRouter.route(host, 16, 0, "", false);
        assertEquals(Login.class.getName(), next(host));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
    }
}
