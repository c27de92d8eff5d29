/*
 * Drives the member's tab of MainActivity under Robolectric against the in-process backend from
 * TestBackend. Each test seeds users, follows, coin logs, messages or posts straight into
 * server.store, then checks both the screens and the store. meTab saves a remembered login, builds
 * MainActivity, waits for the session key and taps the user nav item. next then follows each
 * started Intent to build the sub-screen it names. Server-driven results are polled with
 * TestBackend.await, and setUp clears the App statics so a login from an earlier test cannot carry
 * over.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.ModifyNickName;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.HuibiGiveActivity;
import com.calmevio.zhiputianapp.ui.user.InviteFriendFaceActivity;
import com.calmevio.zhiputianapp.ui.user.InviteFriendRecordActivity;
import com.calmevio.zhiputianapp.ui.user.MyAttentActivity;
import com.calmevio.zhiputianapp.ui.user.MyFensActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;
import com.calmevio.zhiputianapp.ui.user.MyVideoActivity;
import com.calmevio.zhiputianapp.ui.user.ReplyAnswerActivity;
import com.calmevio.zhiputianapp.ui.user.SendPrivateLetterActivity;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;
import server.UserApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the member's own screens it opens, from the main window. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Static, so it keeps counting across every test in the class; each newUser call gets a phone
     * number no earlier call used, for example the first gives 13600000001.
     */
    private static int phones;
    private BackendServer server;
    private Context context;
    private MainActivity main;

    @Before
    public void setUp() {
        // The backend and its store are shared through TestBackend.get(), so users from earlier
        // tests may still be present; unique phone numbers keep lookups by phone unambiguous.
        server = TestBackend.get();
        context = RuntimeEnvironment.getApplication();
        // These statics outlive an activity, so they are cleared to make MainActivity start logged
        // out unless meTab saved credentials; targetTab is reset to -1 with them.
        App.user = null;
        App.sessionKey = null;
        App.targetTab = -1;
    }

    @After
    public void tearDown() {
        // Stops the threads MainActivity starts, so they cannot keep running into the next test.
        TestBackend.endStartupThreads();
    }

    private Map<String, Object> newUser(String name) {
        // The 7-digit prefix plus a zero-padded four-digit counter gives 11 digits, until the
        // counter passes 9999. The password is stored encoded, while meTab saves the plain
        // "pw123a", which must stay the same string.
        return server.store.newUser("1360000" + String.format("%04d", ++phones), name, PasswordEncoder.encode("pw123a"));
    }

    private static int id(Map<String, Object> user) {
        // userId is held as some Number type in the store map; intValue lets it be compared with
        // the app's int ids.
        return ((Number) user.get("userId")).intValue();
    }

    /** The user logs in (remembered credentials, as Login leaves them) and opens the Me tab. */
    private View meTab(Map<String, Object> user) {
        if (user != null) {
            // Round-trips the store's public view of the user through JSON into a UserBO, the same
            // shape the app keeps after a real login.
            UserBO stored = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class);
            TencentTokenStore.saveUser(context, stored, true);
            TencentTokenStore.saveUserName(context, (String) user.get("userTel"));
            TencentTokenStore.savePassword(context, "pw123a");
        }
        // setup() runs create, start and resume; the automatic login from the saved credentials
        // finishes asynchronously, hence the wait below.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user nothing logs in, so waiting for a session key would only time out.
        if (user != null) TestBackend.await(() -> App.sessionKey != null);
        main.findViewById(R.id.nav_item_user).performClick();
        // Runs the posted main-looper work so the tab switch has finished before views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the window's root, so later lookups reach any view in the window, not only those
        // inside user_layout.
        return main.findViewById(R.id.user_layout).getRootView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Follows the Intent the last screen sent and builds the screen it names. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call reads
        // the next start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the screen with the very Intent that was sent, so its extras reach the new
        // activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void awaitToast(String text) {
        // Only the latest toast counts; a matching toast that was already replaced by another will
        // not satisfy the wait.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last (the start-up pop-ups may still be open under it). */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // If the latest dialog is of another type, the cast throws and the test fails there.
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Lays a RecyclerView out tall enough to hold all its rows. */
    private static void layOut(RecyclerView list) {
        // An exact 480 by 4000 measure makes the RecyclerView bind every row; without a layout
        // pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static View row(RecyclerView list, int position) {
        layOut(list);
        // The position must be a bound row, otherwise the holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user has scrolled a RecyclerView to its end and let go. */
    private static void scrolledToEnd(RecyclerView list) throws Exception {
        layOut(list);
        // setScrollState is private in RecyclerView, so it is reached by reflection; going from
        // DRAGGING to IDLE fires the scroll-state listeners the screen uses to load its next page.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void meTabShowsTheUserAndCountersFromTheServer() {
        Map<String, Object> user = newUser("阿美");
        user.put("discountCoin", "50");
        Map<String, Object> fan = newUser("阿福");
        // follows maps a follower's id to the set of ids they follow; here the fan follows the
        // user, which gives the user one fan.
        server.store.follows.computeIfAbsent(id(fan), k -> new java.util.HashSet<>()).add(id(user));
        Map<String, Object> m = new HashMap<>();
        // An empty message addressed to the user, so the unread-message indicator has something to
        // show.
        server.store.addMessage(id(user), m);
        View me = meTab(user);
        // The fan counter and the invite icon are both filled in only after the server replies, so
        // the test waits for both before checking the rest.
        TestBackend.await(() -> "粉丝1".equals(text(me, R.id.tv_fens))
                && me.findViewById(R.id.iv_register_invite).getVisibility() == View.VISIBLE);
        assertEquals("阿美", text(me, R.id.tv_userName));
        // The balance was seeded as the string "50" and is shown with a unit suffix.
        assertEquals("50个", text(me, R.id.tv_userCoin));
        assertEquals(View.VISIBLE, me.findViewById(R.id.message_num_tv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.no_login_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void loggedOutMeTabAsksForLogin() {
        // No credentials are saved, so the tab opens logged out.
        View me = meTab(null);
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login_layout).getVisibility());
        assertFalse(me.findViewById(R.id.modifynick_btn).isShown());
        // While logged out, both the coin row and the login prompt lead to the Login screen
        // instead of their own pages.
        me.findViewById(R.id.layout_disountCoin).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.no_login_layout).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameButtonChecksAndOpensTheNicknameScreen() {
        View me = meTab(newUser("改名的人"));
        me.findViewById(R.id.modifynick_btn).performClick();
        // The nickname screen opens only after an asynchronous check, so the test waits for it;
        // peek leaves the Intent queued for the next line to read.
        TestBackend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyNickName.class.getName(), intent.getComponent().getClassName());
        assertEquals("改名的人", intent.getStringExtra("nickname"));
    }

    @Test
    public void myCoinsShowTheBalanceAndPageTheHistory() throws Exception {
        Map<String, Object> user = newUser("攒币");
        // Logs 15 coin entries worth 1 to 15; their sum, 1+2+...+15 = 120, is the balance expected
        // below.
        for (int i = 1; i <= 15; i++) UserApi.logCoin(user, "task", "任务" + i, i);
        View me = meTab(user);
        me.findViewById(R.id.layout_disountCoin).performClick();
        MyHuibiActivity coins = next(main, MyHuibiActivity.class);
        RecyclerView list = coins.findViewById(R.id.recyclerview);
        // The first page shows 11 rows; after scrolling to the end, 16 rows, one more than the 15
        // logged entries.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("120个", text(coins.getWindow().getDecorView(), R.id.tv_gold_num));
        scrolledToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void loadMoreStaysOnWhenAPageSpansTwoDays() throws Exception {
        Map<String, Object> user = newUser("跨天");
        for (int i = 1; i <= 12; i++) UserApi.logCoin(user, "task", "任务" + i, 1);
        // _coinLog is the store's own list of entries, so changing its maps changes what the
        // server returns.
        java.util.List<Map<String, Object>> log = (java.util.List<Map<String, Object>>) user.get("_coinLog");
        // 86400000 ms is one day; entries 6 to 11 are dated two days back, so the 12 entries fall
        // on two different days.
        for (int i = 6; i < 12; i++) log.get(i).put("time", System.currentTimeMillis() - 86400000L * 2);
        meTab(user).findViewById(R.id.layout_disountCoin).performClick();
        MyHuibiActivity coins = next(main, MyHuibiActivity.class);
        RecyclerView list = coins.findViewById(R.id.recyclerview);
        // With the entries split over two days, the first load shows 12 rows and the next page
        // brings the list to 14.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 12);
        // the divider under the next-to-last row of the page's last group
        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.view_line).getVisibility());
        scrolledToEnd(list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 14);
    }

    private HuibiGiveActivity giveScreen(Map<String, Object> user) {
        meTab(user).findViewById(R.id.layout_disountCoin).performClick();
        MyHuibiActivity coins = next(main, MyHuibiActivity.class);
        // The give button appears only once the coin screen has loaded, and it must be visible
        // before it can be tapped.
        TestBackend.await(() -> coins.findViewById(R.id.tv_give).getVisibility() == View.VISIBLE);
        coins.findViewById(R.id.tv_give).performClick();
        // The give screen is started for a result, so its Intent is read from the for-result
        // queue.
        Intent intent = shadowOf(coins).getNextStartedActivityForResult().intent;
        HuibiGiveActivity give = Robolectric.buildActivity(HuibiGiveActivity.class, intent).setup().get();
        return give;
    }

    /**
     * Enters the recipient's phone and the amount, then taps confirm; the reply comes back
     * asynchronously as a toast.
     */
    private void give(HuibiGiveActivity give, Map<String, Object> to, String gold) {
        ((EditText) give.findViewById(R.id.et_phone)).setText((String) to.get("userTel"));
        ((EditText) give.findViewById(R.id.et_huibi)).setText(gold);
        give.findViewById(R.id.tv_comfirm).performClick();
    }

    @Test
    public void coinsGivenToAMemberMoveBetweenBothBalances() {
        Map<String, Object> user = newUser("送币");
        // Balances are strings in the store: 30 - 20 leaves "10" for the sender, and the recipient
        // goes from "0" to "20".
        user.put("discountCoin", "30");
        Map<String, Object> friend = newUser("收币");
        HuibiGiveActivity give = giveScreen(user);
        give(give, friend, "20");
        awaitToast("赠送成功！");
        assertEquals("10", user.get("discountCoin"));
        assertEquals("20", friend.get("discountCoin"));
        // The app's cached user is updated as well, not only the server's record.
        assertEquals("10", App.user.getDiscountCoin());
        // The newest stored message is the notice to the recipient, of type 24.
        Map<String, Object> message = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(id(friend), message.get("to"));
        assertEquals(24, message.get("messageType"));
    }

    @Test
    public void giftsAboveTheBalanceOrToNobodyAreRefused() {
        Map<String, Object> user = newUser("少币");
        // A balance of 5 cannot cover a gift of 6, so the first attempt is refused.
        user.put("discountCoin", "5");
        Map<String, Object> friend = newUser("朋友");
        HuibiGiveActivity give = giveScreen(user);
        give(give, friend, "6");
        awaitToast("惠币不足");
        Map<String, Object> nobody = new HashMap<>();
        // A phone number that belongs to no stored user, so the server answers that it is not
        // registered.
        nobody.put("userTel", "13999999999");
        give(give, nobody, "1");
        awaitToast("该手机号未注册");
        assertEquals("5", user.get("discountCoin"));
        assertEquals("0", friend.get("discountCoin"));
        // Neither refusal closes the screen or changes either balance.
        assertFalse(give.isFinishing());
    }

    @Test
    public void inviteFriendsShowsTheDetailTheQrCodeAndTheRecord() {
        Map<String, Object> user = newUser("邀请人");
        Map<String, Object> friend = newUser("新朋友");
        // _inviter links the friend to the user as their inviter; the 100-coin invite entry is the
        // reward total expected on the record screen.
        friend.put("_inviter", id(user));
        UserApi.logCoin(user, "invite", "邀请新朋友注册", 100);
        View me = meTab(user);
        TestBackend.await(() -> me.findViewById(R.id.iv_register_invite).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.iv_register_invite).performClick();
        Activity invite = next(main, com.calmevio.zhiputianapp.ui.user.InviteFriendActivity.class);
        TestBackend.await(() -> "您已成功邀请1个好友".equals(text(invite.getWindow().getDecorView(), R.id.tv_msg)));
        invite.findViewById(R.id.tv_face).performClick();
        InviteFriendFaceActivity face = next(invite, InviteFriendFaceActivity.class);
        // The QR image URL must start with the server's base URL with its "/App" path removed.
        assertTrue(face.getIntent().getStringExtra("member_invite_img").startsWith(server.baseUrl().replace("/App", "")));
        invite.findViewById(R.id.tv_record).performClick();
        InviteFriendRecordActivity record = next(invite, InviteFriendRecordActivity.class);
        TestBackend.await(() -> "总奖励数100惠币".equals(text(record.getWindow().getDecorView(), R.id.tv_gold_num)));
    }

    @Test
    public void followingListShowsAMemberAndUnfollows() {
        Map<String, Object> user = newUser("关注者");
        Map<String, Object> star = newUser("名人");
        // The user follows the star, so the star appears in the user's following list.
        server.store.follows.computeIfAbsent(id(user), k -> new java.util.HashSet<>()).add(id(star));
        meTab(user).findViewById(R.id.attent_layout).performClick();
        MyAttentActivity attent = next(main, MyAttentActivity.class);
        ListView list = attent.findViewById(R.id.wk_list_view);
        // Waits until the adapter has a first item that is not null, since the list fills in after
        // the server replies.
        TestBackend.await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        // A null convertView makes the adapter build a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("名人", ((TextView) row.findViewById(R.id.attent_name_tv)).getText().toString());
        row.findViewById(R.id.attent_cancel_tv).performClick();
        // Unfollowing asks for confirmation in a TwoButtonInputDialog first.
        dialog(TwoButtonInputDialog.class).findViewById(R.id.confirm_btn).performClick();
        awaitToast("已取消关注");
        assertFalse(server.store.follows(id(user), id(star)));
    }

    @Test
    public void fansListShowsAFollowerWhoIsFollowedBack() {
        Map<String, Object> user = newUser("被关注");
        Map<String, Object> fan = newUser("粉丝甲");
        // Only the fan follows the user, not the other way round, so the fan's row offers to
        // follow back.
        server.store.follows.computeIfAbsent(id(fan), k -> new java.util.HashSet<>()).add(id(user));
        View me = meTab(user);
        TestBackend.await(() -> "粉丝1".equals(text(me, R.id.tv_fens)));
        me.findViewById(R.id.tv_fens).performClick();
        MyFensActivity fens = next(main, MyFensActivity.class);
        ListView list = fens.findViewById(R.id.wk_list_view);
        TestBackend.await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("关注", ((TextView) row.findViewById(R.id.attent_cancel_tv)).getText().toString());
        row.findViewById(R.id.attent_cancel_tv).performClick();
        awaitToast("关注成功");
        assertTrue(server.store.follows(id(user), id(fan)));
        // The row is built again to read its updated label after the follow-back.
        assertEquals("取消关注", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.attent_cancel_tv)).getText().toString());
        // Following back sends the fan a notice of type 24.
        Map<String, Object> message = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(id(fan), message.get("to"));
        assertEquals(24, message.get("messageType"));
    }

    private Map<String, Object> messageFrom(Map<String, Object> from, Map<String, Object> to) {
        Map<String, Object> fields = new HashMap<>();
        // Type 11 with relation 7; the reply sent later must carry the same type and relation to
        // its sender.
        fields.put("messageType", 11);
        fields.put("relationId", 7);
        fields.put("operator_id", from.get("userId"));
        // addMessage returns the stored map, which carries the message_id the reply screen is
        // started with.
        return server.store.addMessage(id(to), fields);
    }

    @Test
    public void replyToAMessageReachesItsSender() {
        Map<String, Object> user = newUser("收信人");
        Map<String, Object> sender = newUser("发帖人");
        Map<String, Object> original = messageFrom(sender, user);
        meTab(user);
        // Starts the reply screen with 0 and the id of the stored message.
        ReplyAnswerActivity.start(main, 0, (Integer) original.get("message_id"));
        ReplyAnswerActivity reply = next(main, ReplyAnswerActivity.class);
        ((EditText) reply.findViewById(R.id.reply_et)).setText("谢谢你的回答");
        reply.findViewById(R.id.comment_btn).performClick();
        awaitToast("回复成功");
        assertTrue(reply.isFinishing());
        Map<String, Object> message = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(id(sender), message.get("to"));
        assertEquals(11, message.get("messageType"));
        assertEquals(7, message.get("relationId"));
        assertEquals("谢谢你的回答", message.get("content"));
    }

    @Test
    public void emptyReplyIsRefusedAndTheEmojiDeleteKeyKeepsAStrayBracket() {
        Map<String, Object> user = newUser("空回复");
        Map<String, Object> original = messageFrom(newUser("某人"), user);
        meTab(user);
        ReplyAnswerActivity.start(main, 0, (Integer) original.get("message_id"));
        ReplyAnswerActivity reply = next(main, ReplyAnswerActivity.class);
        // The message count is kept to prove that nothing is sent below.
        int before = server.store.messages.size();
        reply.findViewById(R.id.comment_btn).performClick();
        // The empty-reply refusal is shown at once, so no wait is needed.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        EditText input = reply.findViewById(R.id.reply_et);
        input.setText("a]");
        // Puts the cursor after the closing bracket.
        input.setSelection(2);
        android.support.v4.view.ViewPager pager = reply.findViewById(R.id.emoji_vp);
        // instantiateItem builds the first emoji page's grid directly, without laying out the
        // pager.
        android.widget.GridView page = (android.widget.GridView) ((android.support.v4.view.PagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        // Taps position 20 of that page; with "a]" and the cursor at 2 the text is expected to
        // become "a".
        page.performItemClick(null, 20, 20);
        assertEquals("a", input.getText().toString());
        // Runs any posted work before checking that no message reached the store.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.store.messages.size());
    }

    @Test
    public void privateLetterReachesTheMember() {
        Map<String, Object> user = newUser("写信人");
        Map<String, Object> friend = newUser("收信人甲");
        meTab(user);
        // Opens the letter screen for the friend's id and name; the name is used in the screen's
        // title.
        SendPrivateLetterActivity.launch(main, id(friend), "收信人甲");
        SendPrivateLetterActivity letter = next(main, SendPrivateLetterActivity.class);
        assertEquals("给收信人甲发送私信", text(letter.getWindow().getDecorView(), R.id.tv_title));
        letter.findViewById(R.id.tv_send).performClick();
        // Sending with an empty text is refused at once with a toast.
        assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
        ((EditText) letter.findViewById(R.id.et_desc)).setText("周末一起去吃卤面");
        letter.findViewById(R.id.tv_send).performClick();
        awaitToast("发送成功");
        // The newest stored letter is the one just sent; its notice to the friend is type 25, with
        // the letter's private_id as its relation.
        Map<String, Object> sent = server.store.letters.get(server.store.letters.size() - 1);
        Map<String, Object> message = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(id(friend), message.get("to"));
        assertEquals(25, message.get("messageType"));
        assertEquals(sent.get("private_id"), message.get("relationId"));
    }

    @Test
    public void myVideosDeleteTwoSelected() {
        Map<String, Object> user = newUser("拍视频");
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> post = new HashMap<>();
            // Ids 901 to 903, all by this user; post_audio_video 1 makes them appear in the user's
            // video list.
            post.put("id", 900 + i);
            post.put("author_id", id(user));
            post.put("post_audio_video", 1);
            server.store.posts.add(post);
        }
        meTab(user).findViewById(R.id.video_layout).performClick();
        MyVideoActivity videos = next(main, MyVideoActivity.class);
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        ((android.view.ViewGroup) videos.findViewById(R.id.base_titlebar)).getChildAt(2).performClick();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.delete_layout).getVisibility());
        videos.findViewById(R.id.delete_tv).performClick();
        // Deleting with nothing selected is refused at once with a toast.
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        row(list, 0).performClick();
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // Butter Knife takes one click per frame
        videos.findViewById(R.id.delete_tv).performClick();
        // The deletion runs only after the ConfirmDialog is confirmed.
        dialog(ConfirmDialog.class).findViewById(R.id.confirm_btn).performClick();
        // Three videos minus the two selected leaves one row, and the store keeps one post by this
        // author.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, server.store.posts.stream().filter(p -> p.get("author_id").equals(user.get("userId"))).count());
    }
}
