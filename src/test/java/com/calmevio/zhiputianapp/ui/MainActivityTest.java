/*
 * Robolectric tests of MainActivity against the in-process BackendServer: login-gated tabs,
 * double-back exit, the nav bar animation, automatic login with the unread badge and pop question,
 * the invite reward dialog, version prompts, the splash image and daily pop-up, push routing, and
 * the publish chooser. Each test seeds server state or stored credentials, calls start(), then
 * waits with TestBackend.await for the dialog or state it expects. setUp clears the App and push
 * statics and copies the seeded version entry, which tearDown puts back after ending startup
 * threads, so a test may replace it.
 */
package com.calmevio.zhiputianapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.UpdateLoading;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.receiver.JpushReceiver;
import com.calmevio.zhiputianapp.ui.user.InviteFriendActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.TencentTokenStore;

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

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;
    private Context context;
    /**
     * Copy of the seeded version entry, put back in tearDown because the version tests overwrite
     * it.
     */
    private Map<String, Object> seedVersion;

    @Before
    public void setUp() {
        server = TestBackend.get();
        context = RuntimeEnvironment.getApplication();
        App.user = null;
        App.sessionKey = null;
        App.targetTab = -1;
        JpushReceiver.pushMessage = null;
        // Copied into a new map so edits to the seed leave the saved copy unchanged.
        seedVersion = new LinkedHashMap<>(server.store.seedMap("version"));
    }

    @After
    public void tearDown() {
        TestBackend.endStartupThreads();
        server.store.seed.put("version", seedVersion);
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition already holds, so start returns without waiting for any particular state.
        TestBackend.await(() -> true);
        return main;
    }

    /** A registered user whose credentials are remembered, as Login leaves them. */
    private Map<String, Object> rememberedUser(String phone) {
        // Creates the user on the server with the encoded password, then stores it on the device:
        // user with remember-me on, phone as user name, plain password.
        Map<String, Object> user = server.store.newUser(phone, "u" + phone, com.calmevio.zhiputianapp.util.PasswordEncoder.encode("pw123a"));
        // A JSON round trip from the server's public view gives the UserBO the app would parse.
        UserBO stored = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class);
        TencentTokenStore.saveUser(context, stored, true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
        // The live server map, so tests can add fields before start and read server-side keys
        // afterwards.
        return user;
    }

    /**
     * First dialog of the given type that is still showing, or null; dismissed ones are skipped.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    private <T extends Dialog> T awaitDialog(Class<T> type) {
        TestBackend.await(() -> shown(type) != null);
        return shown(type);
    }

    @Test
    public void loginGatedTabOpensLoginAndTheTabAfterIt() {
        MainActivity main = start();
        // With App.user null the store tab opens Login for a result and the current tab stays
        // home.
        main.findViewById(R.id.nav_item_store).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());

        App.user = new UserBO();
        App.user.setUserId(9);
        // Once a user is set, RESULT_OK from Login switches to the tab that was asked for.
        shadowOf(main).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertEquals(MainActivity.TAB_STORE, main.getCurrentTab());
        // With a user set, the user tab switches without Login.
        main.findViewById(R.id.nav_item_user).performClick();
        assertEquals(MainActivity.TAB_USER, main.getCurrentTab());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = start();
        // The first back only shows a press-again toast; the second finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void navBarSlidesAwayAndBack() {
        MainActivity main = start();
        View nav = main.findViewById(R.id.fag_nav);
        main.animateNavVisible(false);
        // One second of looper time lets the animation end and set the final visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, nav.getVisibility());
        main.animateNavVisible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    @Test
    public void rememberedUserLogsInAndSeesTheUnreadBadgeAndThePopQuestion() {
        Map<String, Object> user = rememberedUser("13700000001");
        // Three messages addressed to the user give the badge its count of 3.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("to", user.get("userId"));
            server.store.messages.add(m);
        }
        MainActivity main = start();
        TextView badge = main.findViewById(R.id.nav_item_store).findViewById(R.id.nav_tv_badge);
        // The badge fills in after the automatic login, so it is awaited.
        TestBackend.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
        assertNotNull(App.sessionKey);
        assertEquals(user.get("userId"), App.user.getUserId());

        Dialog pop = awaitDialog(com.calmevio.zhiputianapp.widget.ConfirmDialog.class);
        assertEquals("您关注的店铺有了新的回答，去看看吧", ((TextView) pop.findViewById(R.id.dialog_content_tv)).getText().toString());

        // JPush gives no id here, so after six tries 40 s apart the upload goes with what it has
        for (int i = 0; i < 7; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        TestBackend.await(() -> user.containsKey("_registrationID"));
    }

    @Test
    public void storedUserWithoutRememberMeStartsLoggedOut() {
        Map<String, Object> user = rememberedUser("13700000002");
        UserBO stored = TencentTokenStore.getUser(context);
        // Re-saved with remember-me off; the saved user name and password stay.
        TencentTokenStore.saveUser(context, stored, false);
        start();
        // The app then holds a user with id 0 rather than the stored one, and no registration id
        // reaches the server.
        assertEquals(0, App.user.getUserId());
        assertNull(user.get("_registrationID"));
    }

    @Test
    public void invitedUserGetsTheRewardPopUpWhoseButtonsOpenTheirScreens() {
        Map<String, Object> inviter = rememberedUser("13700000003");
        // Server state for an inviter with one unseen invite.
        server.store.newUser("13700000004", "friend", "x").put("_inviter", inviter.get("userId"));
        inviter.put("_invitesUnseen", 1);
        MainActivity main = start();
        Dialog dialog = awaitDialog(com.calmevio.zhiputianapp.widget.InviterDialog.class);
        // Both buttons are clicked on the same dialog; each starts its screen from the main
        // window.
        dialog.findViewById(R.id.tv_todo).performClick();
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.tv_now_look).performClick();
        assertEquals(MyHuibiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownInviteRoleShowsNothing() {
        rememberedUser("13700000005");
        // Swaps in an endpoint answering role guest and keeps the original, which the finally
        // block puts back for later tests.
        BackendServer.Endpoint real = server.add("Invitation", "getIndexPopInfo", c -> {
            Map<String, Object> r = new HashMap<>();
            r.put("role", "guest");
            return BackendServer.ok("", r);
        });
        try {
            start();
            // The pop question comes after the invite check, so once it shows, an InviterDialog
            // would already be showing.
            awaitDialog(com.calmevio.zhiputianapp.widget.ConfirmDialog.class); // the pop question comes after it
            assertNull(shown(com.calmevio.zhiputianapp.widget.InviterDialog.class));
        } finally {
            server.add("Invitation", "getIndexPopInfo", real);
        }
    }

    @Test
    public void newerVersionPromptsTheUpdateAndStartsTheDownload() {
        // Version seed with code 308 and no forced flag; the prompt title carries the name 3.0.8.
        server.store.seed.put("version", withCode(308, 0));
        MainActivity main = start();
        Dialog prompt = awaitDialog(com.calmevio.zhiputianapp.widget.ConfirmDialog.class);
        assertEquals("最新版本3.0.8是否更新？", ((TextView) prompt.findViewById(R.id.dialog_title_tv)).getText().toString());
        prompt.findViewById(R.id.confirm_btn).performClick();
        assertEquals(UpdateLoading.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedForcedUpdateLeavesTheApp() {
        // Flag 1 makes the update forced: a different title, and cancel finishes the main window.
        server.store.seed.put("version", withCode(308, 1));
        MainActivity main = start();
        Dialog prompt = awaitDialog(com.calmevio.zhiputianapp.widget.ConfirmDialog.class);
        assertEquals("为了确保软件能正常运行，建议您立即升级！", ((TextView) prompt.findViewById(R.id.dialog_title_tv)).getText().toString());
        prompt.findViewById(R.id.cancel_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startCachesTheSplashImageAndShowsTheDailyPopUpOnce() {
        start();
        // The splash code reaching 1 marks the finished splash download, which leaves
        // imageDownload.jpg in the files dir.
        TestBackend.await(() -> TencentTokenStore.getSplashCode(context) == 1);
        assertTrue(new java.io.File(context.getFilesDir(), "imageDownload.jpg").isFile());
        awaitDialog(com.calmevio.zhiputianapp.widget.PopAdDialog.class).dismiss();
        assertEquals(1, TencentTokenStore.getPopCount(context));

        // A second start leaves the count at 1, so the daily pop-up is not shown again.
        start();
        TestBackend.await(() -> true);
        assertEquals(1, TencentTokenStore.getPopCount(context));
    }

    @Test
    public void pushMessageOpensItsScreen() {
        // A push left in place before start, as the receiver would leave it; type 2 routes to the
        // detail screen with relation_id as data.
        JpushReceiver.pushMessage = new JpushReceiver.PushMessage();
        JpushReceiver.pushMessage.relation_id = 5;
        App.pushType = 2;
        MainActivity main = start();
        // Latest start first: the detail screen, then the main window itself.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPutianDetialActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("data", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second start finds the push already consumed.
        assertNull(shadowOf(start()).getNextStartedActivity()); // started again, the push is not

        // opened while the main window runs: routed on resume, then Back twice and a new start opens nothing
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.await(() -> true);
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":10,\"relation_id\":7}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing then resuming runs the routing of the pending jump left by the broadcast.
        running.pause().resume();
        assertEquals(7, shadowOf(running.get()).getNextStartedActivity().getIntExtra("coincharts_id", 0));
        shadowOf(running.get()).clearNextStartedActivities();
        running.get().onBackPressed();
        running.get().onBackPressed();
        // After two backs finish the running window, a new start opens no screen, so the pending
        // jump is not replayed.
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    public void publishChooserHandsTheChoiceToTheListener() {
        MainActivity main = start();
        final StringBuilder chosen = new StringBuilder();
        main.setPostActionListener(new MainActivity.PostActionListener() {
            public void onImageTextSelected() { chosen.append("image"); }
            public void onVideoSelected() { chosen.append("video"); }
            public void onQuestionSelected() { chosen.append("question"); }
        });
        View overlay = main.findViewById(R.id.ll_override);
        // The chooser overlay is showing before any choice.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.post_video_layout).performClick();
        // Only the video callback ran, since the others would have appended too, and choosing
        // hides the overlay.
        assertEquals("video", chosen.toString());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Version seed entry: code, fixed name 3.0.8 shown in the prompt title, and isUpdate, where 1
     * means forced as the forced-update test shows.
     */
    private static Map<String, Object> withCode(int code, int isUpdate) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("code", code);
        v.put("name", "3.0.8");
        v.put("isUpdate", isUpdate);
        v.put("desc", "新版本");
        return v;
    }
}
