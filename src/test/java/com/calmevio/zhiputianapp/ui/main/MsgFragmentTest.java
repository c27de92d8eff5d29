/*
 * Drives the messages tab of MainActivity under Robolectric, with messages from a second user
 * seeded into server.store. It checks paging, pull-to-refresh, deletion, the empty state, an
 * expired session, the screen each message type opens and where replies go. setUp reopens Butter
 * Knife's static click guard, clears the App statics, creates two users and remembers the first
 * one's login so start() logs in by itself. tab() taps the nav item and takes the view of the
 * MsgFragment found in the fragment manager. The list helpers index through the header-wrapped
 * adapter, where a row sits at position row + 1.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.OrderInfo;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActiveInfo;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCouponDetailActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterPrivateLetterActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianReplyListDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianAnwserDetailActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.ReplyAnswerActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab (MsgFragment), reached from the main window's third tab. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    /**
     * Shared with the rest of the suite through TestBackend.get(), so users from earlier tests may
     * still be in its store.
     */
    private BackendServer server;
    private Map<String, Object> me;
    private Map<String, Object> other;
    private MainActivity main;
    /**
     * Set by tab() to the MsgFragment's own view; click() looks its ids up there.
     */
    private View tabView;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Butter Knife's click guard is static: a tap in an earlier test whose screen closed before
        // the guard's re-opening post ran leaves it shut for every later tap
        Field guard = DebouncingOnClickListener.class.getDeclaredField("enabled");
        guard.setAccessible(true);
        // The field is static, so null is passed as the instance.
        guard.setBoolean(null, true);
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
        App.targetTab = -1;
        // a prefix that no other test's numbers use: a login by phone must find this user, not an earlier one
        String phone = "1350000" + String.format("%04d", server.store.users.size());
        me = server.store.newUser(phone, "me" + phone, PasswordEncoder.encode("pw123a"));
        // The second user's phone is the first one's with a 9 appended, so the two never share a
        // number.
        other = server.store.newUser(phone + "9", "friend" + phone, PasswordEncoder.encode("pw123a"));
        // Only the first user is remembered, so each start logs in as them until remember is
        // called for the other.
        remember(me);
    }

    /** The user's login as Login leaves it remembered: the next start logs them in. */
    private static void remember(Map<String, Object> user) {
        UserBO stored = JsonUtil.fromJson(JsonUtil.toJson(Store.publicUser(user)), UserBO.class);
        TencentTokenStore.saveUser(RuntimeEnvironment.getApplication(), stored, true);
        TencentTokenStore.saveUserName(RuntimeEnvironment.getApplication(), (String) user.get("userTel"));
        TencentTokenStore.savePassword(RuntimeEnvironment.getApplication(), "pw123a");
    }

    @After
    public void tearDown() {
        TestBackend.endStartupThreads();
        // Passing null restores the JVM's default zone after a test switched it to UTC.
        TimeZone.setDefault(null);
        // the login lives in statics, which outlast the test
        App.user = null;
        App.sessionKey = null;
    }

    /** A message from the other user to me. */
    private Map<String, Object> message(int type, int relationId) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("messageType", type);
        fields.put("relationId", relationId);
        fields.put("operator_id", other.get("userId"));
        fields.put("title", "标题" + type);
        fields.put("content", "内容" + type);
        // Every message built here is addressed to me and comes from the other user.
        return server.store.addMessage((Integer) me.get("userId"), fields);
    }

    /** Starts the app (remembered login) and opens the messages tab. */
    private PullToRefreshListView openTab() {
        start();
        return tab();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login from the remembered credentials finishes asynchronously; the tab loads nothing
        // useful before the session key exists.
        TestBackend.await(() -> App.sessionKey != null);
    }

    private PullToRefreshListView tab() {
        main.findViewById(R.id.nav_item_store).performClick();
        // Tapping nav_item_store must select TAB_STORE, the page that holds MsgFragment.
        assertEquals(MainActivity.TAB_STORE, main.getCurrentTab());
        // the other tabs' pages use some of the same view ids
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // If no MsgFragment is attached, tabView keeps its old value, possibly null, and the
            // lookup below fails.
            if (f instanceof MsgFragment) tabView = f.getView();
        }
        return tabView.findViewById(R.id.msg_listview);
    }

    private static int rows(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // Before the first load the adapter is null, counted as 0 rows; the wrapped adapter counts
        // only message rows, without the list's header and footer.
        return view.getAdapter() == null ? 0 : ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String title(PullToRefreshListView list, int row) {
        ListView view = list.getRefreshableView();
        // Position 0 is the pull-to-refresh header, so message row n is adapter position n + 1.
        View item = view.getAdapter().getView(row + 1, null, view);
        return ((TextView) item.findViewById(R.id.time_title_tv)).getText().toString();
    }

    private static void tapRow(PullToRefreshListView list, int row) {
        ListView view = list.getRefreshableView();
        // The click goes through the ListView with the header-shifted position, so the fragment's
        // item-click listener sees it as a real tap.
        view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, 0);
    }

    private static View footer(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // Walks back from the last adapter position to the first view holding list_footer; the
        // loop has no lower bound, so a list without a footer ends in an out-of-range error.
        for (int i = view.getAdapter().getCount() - 1; ; i--) {
            View footer = view.getAdapter().getView(i, null, view).findViewById(R.id.list_footer);
            if (footer != null) return footer;
        }
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(PullToRefreshListView list) {
        long t = SystemClock.uptimeMillis();
        // Presses near the top at y = 20, moves down in 40-pixel steps to y = 600 (15 moves), then
        // lifts at 700 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    /** The text of the state LoadDataLayout shows over its content, or null for the content. */
    private static String state(View layout) {
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // LoadDataLayout shows a state as a visible LinearLayout child; its last child is
            // taken as the state's text.
            if (child.getVisibility() == View.VISIBLE && child.getClass() == android.widget.LinearLayout.class) {
                ViewGroup column = (ViewGroup) child;
                return ((TextView) column.getChildAt(column.getChildCount() - 1)).getText().toString();
            }
        }
        return null;
    }

    /** Taps a view and lets the main looper run (Butter Knife's listeners drop a second tap in the same pass). */
    private void click(int id) {
        tabView.findViewById(id).performClick();
        // Idling lets the click guard reopen, so a later tap in the same test is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The delete confirmation, if shown (the pop question after login is a ConfirmDialog too). */
    private static Dialog deleteConfirm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.dialog_content_tv);
            // The dialog is matched by its content text, since other ConfirmDialogs may be shown
            // at the same time.
            if (d.isShowing() && text != null && "确定删除？".equals(text.getText().toString())) return d;
        }
        return null;
    }

    /** A request to the stand-in as the given user, sent the way the app sends it. */
    private void as(Map<String, Object> user, ServiceInterface service, Map<String, Object> params) {
        // A new session for the given user is put in App.sessionKey, so ApiClient sends the
        // request as them; it is cleared again afterwards.
        App.sessionKey = server.store.newSession(user);
        String reply = ApiClient.postSync(RequestCodec.encode(service, params), service);
        // A resultId of 1 is required; any other result fails the test here.
        assertEquals(1, JsonUtil.fromJson(RequestCodec.decode(reply), ResultBO.class).getResultId());
        App.sessionKey = null;
    }

    private String nextStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, so it can be polled with await.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void messagesListPageByPageAndEachKindOpensItsScreen() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a machine outside the app's zone
        // Thirteen message types, each with relation 100 + type, so every opened screen can be
        // checked for its own id.
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 14, 24, 25};
        for (int type : types) message(type, 100 + type);
        PullToRefreshListView list = openTab();
        TextView badge = main.findViewById(R.id.nav_item_store).findViewById(R.id.nav_tv_badge);

        // newest first, ten a page; the footer loads the rest
        TestBackend.await(() -> rows(list) == 10);
        // The newest message, type 25, comes first; each title ends with the message title and a
        // full-width colon.
        assertTrue(title(list, 0).endsWith("标题25："));
        // the time as the message's own screen writes it (GMT+8)
        long sent = ((Number) server.store.messages.get(server.store.messages.size() - 1).get("time")).longValue();
        // Compares the first 16 characters of the app's own formatting of the send time, with the
        // default zone set to UTC.
        assertTrue(title(list, 0).startsWith(AppUtils.formatTime(sent, false).substring(0, 16)));
        footer(list).performClick();
        // The footer loads the remaining three, for 13 rows, with the oldest, type 1, last at
        // index 12.
        TestBackend.await(() -> rows(list) == 13);
        assertTrue(title(list, 12).endsWith("标题1："));
        footer(list).performClick();
        // A further footer tap finds nothing more: the footer shows NO_MORE and the count stays at
        // 13.
        TestBackend.await(() -> LoadMoreText.NO_MORE.equals(((TextView) footer(list).findViewById(R.id.listview_foot_more_tv)).getText().toString()));
        assertEquals(13, rows(list));

        // a new message arrives; pulling the list down shows it and the badge clears (all read)
        message(2, 777);
        pull(list);
        // Pulling reloads from the first page: ten rows with the new message on top, and the badge
        // is hidden once all are read.
        TestBackend.await(() -> rows(list) == 10 && title(list, 0).endsWith("标题2：") && badge.getVisibility() != View.VISIBLE);
        footer(list).performClick();
        TestBackend.await(() -> rows(list) == 14);

        // Each entry gives a type, the screen it opens and the extra holding its relation id, or
        // null when no id is checked; the order follows the list below its top row.
        Object[][] opens = {
                {25, PersonalCenterPrivateLetterActivity.class, "private_id"},
                {24, PersonalCenterMainActivity.class, null},
                {14, ZhiPutianAnwserDetailActivityNew.class, "data"},
                {10, BoBingHomePageActivity.class, null},
                {9, LotteryMainActivity.class, null},
                {8, MoneyTreeActivity.class, null},
                {7, OnlineStoreActivitiesDetailActivity.class, "store_id"},
                {6, OnlineStoreActiveInfo.class, "discountId"},
                {5, OnlineStoreCoinChartsDetailActivity.class, "coincharts_id"},
                {4, OnlineStoreCouponDetailActivity.class, "discountId"},
                {3, ZhiPutianDetailActivityNew.class, null},
                {2, ShowPutianDetialActivityNew.class, "data"},
                {1, OrderInfo.class, "orderId"}};
        // Drops the starts queued so far, so each tap below reads only its own Intent.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < opens.length; i++) {
            // Row 0 is the new type-2 message, so the table's entries start at row 1.
            tapRow(list, i + 1);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) opens[i][1]).getName(), intent.getComponent().getClassName());
            int relation = 100 + (Integer) opens[i][0];
            if (opens[i][2] != null) assertEquals(relation, intent.getIntExtra((String) opens[i][2], 0));
        }
        // No extra screen was started beyond one per tap.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);

        // the avatar opens the sender's profile
        ListView view = list.getRefreshableView();
        // Adapter position 1 is row 0, the new type-2 message.
        View row = view.getAdapter().getView(1, null, view);
        row.findViewById(R.id.photo_iv).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.get("userId"), profile.getIntExtra("member_id", 0));
        // Type-2 rows hide the reply button, operate_layout.
        assertEquals(View.GONE, row.findViewById(R.id.operate_layout).getVisibility());
    }

    @Test
    public void replyWrittenFromTheTabReachesTheSenderWhoSeesItAfterLogin() {
        message(14, 5); // the other user's answer to me
        PullToRefreshListView list = openTab();
        TestBackend.await(() -> rows(list) == 1);
        ListView view = list.getRefreshableView();
        // The reply button of the type-14 row opens the reply screen with type 1.
        view.getAdapter().getView(1, null, view).findViewById(R.id.operate_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", -1));
        ReplyAnswerActivity reply = Robolectric.buildActivity(ReplyAnswerActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.reply_et)).setText("谢谢你的回答");
        reply.findViewById(R.id.comment_btn).performClick();
        // The reply screen finishes once the server accepts the reply.
        TestBackend.await(reply::isFinishing);
        // Stops the first start's threads before the app is started again as the other user.
        TestBackend.endStartupThreads();

        // the other user logs in: the badge counts the reply and the tab shows it
        remember(other);
        App.user = null;
        // Cleared so that start() logs in again from the newly remembered credentials instead of
        // reusing my session.
        App.sessionKey = null;
        start();
        TextView badge = main.findViewById(R.id.nav_item_store).findViewById(R.id.nav_tv_badge);
        TestBackend.await(() -> badge.getVisibility() == View.VISIBLE);
        // The reply is the other user's single unread message.
        assertEquals("1", badge.getText().toString());
        PullToRefreshListView theirs = tab();
        TestBackend.await(() -> rows(theirs) == 1);
        // The title names me as the one who replied, and the row's content is the reply's text.
        assertTrue(title(theirs, 0).endsWith(me.get("userName") + "回复了你："));
        View row = theirs.getRefreshableView().getAdapter().getView(1, null, theirs.getRefreshableView());
        assertEquals("谢谢你的回答", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void noMessagesShowsTheEmptyStateAndAnExpiredSessionOpensLogin() {
        PullToRefreshListView list = openTab();
        LoadDataLayout states = tabView.findViewById(R.id.loadDataView);
        // With no messages the layout shows its empty-state text and the list holds no rows.
        TestBackend.await(() -> "暂无数据".equals(state(states)));
        assertEquals(0, rows(list));
        click(R.id.back_iv);
        // The back button on the tab asks for a second press to exit instead of leaving.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));

        // Clearing the server's sessions makes the app's session key unknown, so the next load
        // sends the user to Login with a toast.
        server.store.sessions.clear();
        shadowOf(main).clearNextStartedActivities();
        pull(list);
        TestBackend.await(() -> Login.class.getName().equals(nextStarted()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedMessagesAreDeletedAndStayGone() {
        // Four type-2 messages with relations 0 to 3.
        for (int i = 0; i < 4; i++) message(2, i);
        PullToRefreshListView list = openTab();
        TestBackend.await(() -> rows(list) == 4);

        click(R.id.delete_iv);
        assertEquals(View.VISIBLE, tabView.findViewById(R.id.delete_layout).getVisibility());
        // Deleting with nothing selected only shows a toast; no confirmation is shown.
        click(R.id.delete_tv);
        TestBackend.await(() -> "请选择消息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(deleteConfirm());

        tapRow(list, 0);
        tapRow(list, 2);
        // Rows 0 and 2 are selected, so rows 1 and 3 are the ones expected to remain, in that
        // order.
        List<String> kept = Arrays.asList(title(list, 1), title(list, 3));
        click(R.id.delete_tv);
        deleteConfirm().findViewById(R.id.confirm_btn).performClick();
        TestBackend.await(() -> rows(list) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The two unselected rows are left, still in their old order.
        assertEquals(kept, Arrays.asList(title(list, 0), title(list, 1)));

        // A newer type-3 message is added; after the pull it sits on top and the deleted ones do
        // not come back.
        message(3, 9);
        pull(list);
        TestBackend.await(() -> rows(list) == 3);
        assertEquals(kept, Arrays.asList(title(list, 1), title(list, 2)));
    }

    @Test
    public void replyMessageOpensThePostAndTheFloorsReplies() {
        // the other user posts, I reply (floor 1), they comment on my floor: the feed's message to me
        Map<String, Object> params = new HashMap<>();
        params.put("title", "帖子");
        // The other user writes a post; the last post in the store is that one.
        as(other, ServiceInterface.postNews, params);
        Map<String, Object> post = server.store.posts.get(server.store.posts.size() - 1);
        params.clear();
        params.put("newsId", post.get("id"));
        params.put("content", "我的楼层");
        // My reply to the post makes its first floor.
        as(me, ServiceInterface.replyNews, params);
        // Reads the thread id of the post's first floor from the store.
        int threadId = ((Number) ((Map<?, ?>) ((List<?>) post.get("_floors")).get(0)).get("threadId")).intValue();
        params.clear();
        params.put("thread_id", threadId);
        params.put("reply_message", "说得好");
        // The other user's reply on my floor sends me the type-11 message the tab shows.
        as(other, ServiceInterface.replyThread, params);
        message(11, threadId + 1000); // a floor that is gone
        PullToRefreshListView list = openTab();
        // Two rows: the message about the missing floor is newest, at row 0, and the real reply is
        // at row 1.
        TestBackend.await(() -> rows(list) == 2);
        shadowOf(main).clearNextStartedActivities();

        tapRow(list, 1);
        TestBackend.await(() -> ShowPutianDetialActivityNew.class.getName().equals(nextStarted()));
        // After the post screen, the floor's reply list is started for a result, with the floor
        // number, my name, the post author's id and the post's reply data as extras.
        Intent floor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ShowPutianReplyListDetialActivityNew.class.getName(), floor.getComponent().getClassName());
        assertEquals("1楼", floor.getStringExtra("floorNumber"));
        assertEquals(me.get("userName"), floor.getStringExtra("replay_who"));
        assertEquals(other.get("userId"), floor.getIntExtra("louzhu_id", 0));
        assertEquals(post.get("id"), ((ShowDetialReplyBO) floor.getSerializableExtra("showDetialReplyBo")).post_id);

        tapRow(list, 0);
        // A message whose floor is gone shows a toast and opens nothing, and the main window stays
        // open.
        TestBackend.await(() -> "楼层不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
