/*
 * Exercises the home feed and the screens reached from it with Robolectric against the in-process
 * backend: posting, post detail and floors, campaigns, topics and the older vote dialogs. Tests
 * seed posts into the server store, may log a reader in with remembered credentials, start
 * MainActivity and wait on the first category list, reading rows at an offset past the
 * pull-to-refresh header. Posting goes through ShowPutianSimplePostActivity, which saves a local
 * row in App.db and starts ShowPutianPostIntentServiceNew. The tests run that service by hand with
 * send, then check the row's sendStatus and the server store.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.showputian.ShowPutianReplyListDetialActivity;
import com.calmevio.zhiputianapp.activity.showputian.VoteDialog;
import com.calmevio.zhiputianapp.activity.showputian.VoteHintDialog;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private BackendServer server;
    private Map<String, Object> author;

    @Before
    public void setUp() {
        server = TestBackend.get();
        server.store.posts.clear();
        // The phone number is derived from the user count so it differs from earlier tests' users,
        // which the store keeps.
        author = server.store.newUser("1360000" + (server.store.users.size() + 1000), "作者", "x");
        App.user = null;
        App.sessionKey = null;
        // The selected-picture list is static, so paths from one test would otherwise be posted by
        // the next.
        SelectedPhotos.paths.clear();
    }

    @After
    public void tearDown() {
        TestBackend.endStartupThreads();
    }

    /**
     * Returns the stored map so a test can add fields such as vote_id or group_id after seeding.
     */
    private Map<String, Object> addPost(int cid, String title) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", server.store.posts.size() + 1);
        post.put("author_id", author.get("userId"));
        post.put("cid", cid);
        post.put("title", title);
        post.put("content", "内容" + title);
        server.store.posts.add(post);
        return post;
    }

    /** A user logged in with remembered credentials, as Login leaves them; MainActivity logs in again. */
    private void logIn() {
        String phone = "1370000" + (server.store.users.size() + 1000);
        Map<String, Object> user = server.store.newUser(phone, "读者", PasswordEncoder.encode("pw123a"));
        App.sessionKey = server.store.newSession(user);
        App.user = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class);
        Context context = RuntimeEnvironment.getApplication();
        TencentTokenStore.saveUser(context, App.user, true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
    }

    /** The first category's list in the home tab, once it shows at least n rows. */
    private ListView feed(MainActivity main, int n) {
        // Polls until the list exists, has an adapter and holds at least n real rows, then returns
        // it.
        TestBackend.await(() -> main.findViewById(R.id.show_main_pulltorefreshlistview) != null
                && list(main).getAdapter() != null && rows(list(main)) >= n);
        return list(main);
    }

    private static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.show_main_pulltorefreshlistview)).getRefreshableView();
    }

    /** Rows without the pull-to-refresh header and the load-more footer. */
    private static int rows(ListView list) {
        // Takes off the header and footer views: an adapter count of 22 with one header and one
        // footer gives 20 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static ShowPutianMainBO row(ListView list, int i) {
        // Row i maps to adapter position i plus the header count, so row 0 is the first post, not
        // the pull-to-refresh header.
        return (ShowPutianMainBO) list.getAdapter().getItem(i + list.getHeaderViewsCount());
    }

    private static View rowView(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeTabShowsTheFirstCategoryNewestFirstPagesDownAndRefreshes() {
        // Odd-numbered posts get cid 0 and even ones cid 2; the assertions expect all 25 in the
        // list, newest (帖25) first.
        for (int i = 1; i <= 25; i++) addPost(i % 2 == 0 ? 2 : 0, "帖" + i);
        MainActivity main = start();
        ListView list = feed(main, 20);
        assertEquals(20, rows(list));
        assertEquals("帖25", row(list, 0).title);
        main.findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> rows(list) == 25);
        assertEquals("帖1", row(list, 24).title);

        addPost(2, "新帖");
        // After the pull the list is expected to start over at one page of 20, with the newly
        // added post on top.
        pull(main.findViewById(R.id.show_main_pulltorefreshlistview));
        TestBackend.await(() -> "新帖".equals(row(list, 0).title));
        assertEquals(20, rows(list));
    }

    @Test
    public void praiseCountsAndASecondPraiseUndoesIt() {
        addPost(0, "赞我");
        logIn();
        MainActivity main = start();
        ListView list = feed(main, 1);
        // tap sends a DOWN/UP pair; the praise count goes to 1 with is_support set, and a second
        // tap undoes both.
        tap(rowView(list, 0).findViewById(R.id.show_item_praise_tucv));
        TestBackend.await(() -> row(list, 0).supportCount == 1);
        assertEquals(1, row(list, 0).is_support);
        // The row view is inflated anew so its text shows the updated count from the model.
        assertEquals("1", ((TextView) rowView(list, 0).findViewById(R.id.show_item_praise_tucv)).getText().toString());
        tap(rowView(list, 0).findViewById(R.id.show_item_praise_tucv));
        TestBackend.await(() -> row(list, 0).supportCount == 0);
        assertEquals(0, row(list, 0).is_support);
    }

    @Test
    public void followingThePostsAuthorMarksTheirRows() {
        addPost(0, "关注我");
        logIn();
        MainActivity main = start();
        ListView list = feed(main, 1);
        rowView(list, 0).findViewById(R.id.show_item_subscribe_tv).performClick();
        TestBackend.await(() -> row(list, 0).is_subscribe == 1);
        // The row's is_subscribe changes and the store records the reader as following the author.
        assertTrue(server.store.follows(App.user.getUserId(), ((Number) author.get("userId")).intValue()));
    }

    /** The user pulls the list down and lets go. */
    private static void pull(View view) {
        // Presses at y=10 and drags down to y=1200 in 30-pixel steps (40 MOVE events) before
        // releasing, far enough for the list to refresh.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1200; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String picture() throws IOException {
        // nanoTime keeps each picture's file name unique, so several pictures in one test don't
        // overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap is written out as a real PNG file in the cache directory.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Fills in and sends the picture post screen; gives back the service intent it started. */
    private Intent post(String title, String... pictures) {
        // Paths go into the static selection before the screen is built, so they are there when it
        // sets up.
        for (String p : pictures) SelectedPhotos.paths.add(p);
        ShowPutianSimplePostActivity screen = Robolectric.buildActivity(ShowPutianSimplePostActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.simple_post_title_et)).setText(title);
        ((EditText) screen.findViewById(R.id.simple_post_content_et)).setText("正文");
        screen.findViewById(R.id.simple_post_send_btn).performClick();
        // Sending is expected to close the screen at once and hand the upload to a started
        // service.
        assertTrue(screen.isFinishing());
        // Returns the recorded service intent, which the caller passes to send.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static void send(Intent intent) {
        ShowPutianPostIntentServiceNew service = Robolectric.buildService(ShowPutianPostIntentServiceNew.class, intent).create().get();
        // onHandleIntent is called directly on the test thread, so the whole upload is finished
        // when send returns.
        service.onHandleIntent(intent);
    }

    private static List<ShowPutianMainBO> stored(String title) {
        List<ShowPutianMainBO> rows = new ArrayList<>();
        // A null where clause returns every stored post; rows are then filtered by exact title.
        for (ShowPutianMainBO bo : App.db.findAllByWhere(ShowPutianMainBO.class, null)) {
            if (title.equals(bo.title)) rows.add(bo);
        }
        return rows;
    }

    @Test
    public void postedPicturesAreSentInTheBackgroundAndTheNewPostTopsTheFeed() throws IOException {
        addPost(0, "旧帖");
        logIn();
        Intent sending = post("我的图", picture());
        // Right after posting the local row is at status 1; after the accepted send it is 3.
        assertEquals(1, stored("我的图").get(0).sendStatus);
        send(sending);
        assertEquals(3, stored("我的图").get(0).sendStatus);
        // The old post sits at index 0 of the store, so the new one is at 1.
        Map<String, Object> saved = server.store.posts.get(1);
        assertEquals(App.user.getUserId(), ((Number) saved.get("author_id")).intValue());
        String image = (String) ((List<?>) saved.get("images")).get(0);
        // The file key is the image URL from "/Uploads" onward, which is how the store's file map
        // is checked for the uploaded picture.
        assertTrue(server.store.files.containsKey(image.substring(image.indexOf("/Uploads"))));

        MainActivity main = start();
        ListView list = feed(main, 2);
        assertEquals("我的图", row(list, 0).title);
        // Once the feed has loaded the post from the server, the row carries the server image as
        // thumbnail, sendStatus 0, and the local copy is gone from App.db.
        assertEquals(image, row(list, 0).thumbnailUrl);
        assertEquals(0, row(list, 0).sendStatus);
        assertTrue(stored("我的图").isEmpty());
    }

    @Test
    public void aPostTheServerRefusesShowsAsFailedAndIsResent() throws IOException {
        addPost(0, "别人的帖");
        logIn();
        Intent sending = post("会失败", picture());
        String session = App.sessionKey;
        // A session key the server doesn't know makes it refuse the post; the real key is put back
        // before the feed starts.
        App.sessionKey = "gone";
        send(sending);
        assertEquals(2, stored("会失败").get(0).sendStatus);
        App.sessionKey = session;

        MainActivity main = start();
        ListView list = feed(main, 1);
        assertEquals("会失败", row(list, 0).title);
        View failed = rowView(list, 0);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.show_item_fail_layout).getVisibility());
        // Resend sets the row back to 1 and starts a new service intent, which is run by hand like
        // the first.
        failed.findViewById(R.id.show_item_resend_tv).performClick();
        assertEquals(1, stored("会失败").get(0).sendStatus);
        send(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(3, stored("会失败").get(0).sendStatus);
        assertEquals("会失败", server.store.posts.get(1).get("title"));
    }

    @Test
    public void aPictureGoneBeforeSendingMarksTheOneStoredRowAndSendsNothing() throws IOException {
        logIn();
        String picture = picture();
        Intent sending = post("图没了", picture);
        // The picture is deleted after the screen has queued it, so the service finds it missing;
        // one stored row ends at status 4 and nothing reaches the server.
        assertTrue(new File(picture).delete());
        send(sending);
        List<ShowPutianMainBO> rows = stored("图没了");
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).sendStatus);
        assertTrue(server.store.posts.isEmpty());

        // a picture the server refuses: the post stays unsent, not sent without it
        Intent refused = post("图传不上", picture());
        // server.add returns the endpoint it replaces; the finally block puts the real picture
        // upload back even if send throws.
        BackendServer.Endpoint real = server.add("Post", "postPicture", c -> BackendServer.fail("上传失败"));
        try {
            send(refused);
        } finally {
            server.add("Post", "postPicture", real);
        }
        // With the picture refused, the row ends at 2 and no post is created without the picture.
        assertEquals(2, stored("图传不上").get(0).sendStatus);
        assertTrue(server.store.posts.isEmpty());
    }

    @Test
    public void openThePostReplyAndCommentOnTheFloor() {
        addPost(0, "详情");
        logIn();
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level", "1");
        // Giving the reader one userLevel entry is what makes the floor row show exactly one level
        // view.
        server.store.userById(App.user.getUserId()).put("userLevel", java.util.Collections.singletonList(level));
        MainActivity main = start();
        ListView list = feed(main, 1);
        rowView(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ShowPutianDetialActivityNew detail = Robolectric.buildActivity(ShowPutianDetialActivityNew.class, open).setup().get();
        TestBackend.await(() -> "详情".equals(((TextView) detail.findViewById(R.id.detail_title_tv)).getText().toString()));
        ((EditText) detail.findViewById(R.id.detail_reply_et)).setText("第一条回复");
        detail.findViewById(R.id.detail_reply_btn).performClick();
        ListView floors = (ListView) detail.findViewById(R.id.detail_reply_lv);
        // After the reply is sent, the detail list is expected to reach two entries and
        // App.replyChanged is set.
        TestBackend.await(() -> floors.getAdapter().getCount() == 2);
        assertTrue(App.replyChanged);

        // Clicking position 1 starts the floor screen for a result, with floorNumber 1楼.
        floors.performItemClick(null, 1, 1);
        Intent floor = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("1楼", floor.getStringExtra("floorNumber"));
        // ShowPutianReplyListDetialActivityNew is held through the
        // ShowPutianReplyListDetialActivity type, which it must extend for this to compile.
        ShowPutianReplyListDetialActivity thread = Robolectric.buildActivity(ShowPutianReplyListDetialActivityNew.class, floor).setup().get();
        ListView floorRow = (ListView) thread.findViewById(R.id.reply_lv);
        ViewGroup levels = (ViewGroup) floorRow.getAdapter().getView(0, null, floorRow).findViewById(R.id.layout_level);
        assertEquals(View.VISIBLE, levels.getVisibility());
        assertEquals(1, levels.getChildCount());
        ViewGroup page = (ViewGroup) thread.findViewById(R.id.main_layout);
        // The comment bar is taken as the last child of main_layout.
        View bar = page.getChildAt(page.getChildCount() - 1);
        ((EditText) bar.findViewById(R.id.reply_et)).setText("楼层评论");
        bar.findViewById(R.id.comment_btn).performClick();
        TestBackend.await(() -> App.commentChanged);
        Map<?, ?> stored = (Map<?, ?>) ((List<?>) server.store.posts.get(0).get("_floors")).get(0);
        // The comment is recorded on the stored floor, whose thread_reply_num becomes 1, and the
        // newest message in the store has messageType 2.
        assertEquals(1, ((Number) stored.get("thread_reply_num")).intValue());
        assertEquals(2, ((Number) server.store.messages.get(server.store.messages.size() - 1).get("messageType")).intValue());
    }

    @Test
    public void voteInACampaignOnceAndSeeTheRankAndTheReview() {
        addPost(0, "参赛一").put("vote_id", 1);
        addPost(0, "参赛二").put("vote_id", 1);
        logIn();
        MainActivity main = start();
        // Router code 19 with id 1 opens the campaign both posts were given through vote_id 1.
        AppUtils.jumpToModule(main, 19, 1, "", "", "", "", false);
        org.robolectric.android.controller.ActivityController<ShowPutianCampaignActivityNew> screen = Robolectric.buildActivity(
                ShowPutianCampaignActivityNew.class, shadowOf(main).getNextStartedActivity()).setup();
        ShowPutianCampaignActivityNew campaign = screen.get();
        ListView entries = (ListView) campaign.findViewById(R.id.campaign_lv);
        // Four rows: the rule row at 0, the two entries at 1 and 2, and a row at 3 that opens the
        // review screen.
        TestBackend.await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 4);
        // the rule row is labelled and opens the rule
        TextView rule = (TextView) entries.getAdapter().getView(0, null, entries).findViewById(R.id.vote_rule_tv);
        assertEquals("活动规则", rule.getText().toString());
        rule.performClick();
        // Idling the main looper lets the rule dialog appear before its message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("发帖参赛，每人一票，按票数排名。", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // entry 1 is voted from its detail
        entries.getAdapter().getView(1, null, entries).performClick();
        ShowPutianDetialActivityNew detail = Robolectric.buildActivity(ShowPutianDetialActivityNew.class,
                shadowOf(campaign).getNextStartedActivityForResult().intent).setup().get();
        detail.findViewById(R.id.detail_vote_btn).performClick();
        // The button id is confrim_btn in this dialog, as it stands.
        ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn).performClick();
        TestBackend.await(() -> ((List<?>) server.store.posts.get(0).get("_voters")).size() == 1);
        TestBackend.await(() -> "已投".equals(((TextView) detail.findViewById(R.id.detail_vote_btn)).getText().toString()));
        // Pausing and resuming the campaign makes it reload, so entry 1 shows 已投.
        screen.pause().resume();
        TestBackend.await(() -> "已投".equals(((TextView) entries.getAdapter().getView(1, null, entries).findViewById(R.id.vote_type_tv)).getText().toString()));

        // A second vote in the same campaign is refused with a toast and leaves the second entry
        // with no voters.
        vote(entries, 2);
        TestBackend.await(() -> "您已经在本活动投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((List<?>) server.store.posts.get(1).get("_voters")).isEmpty());

        ListView rank = (ListView) campaign.findViewById(R.id.campaign_rank_lv);
        // The rank list shows both entries, with the voted one first at 1 vote.
        TestBackend.await(() -> rank.getAdapter().getCount() == 2 && "1".equals(rankCell(rank, 0, R.id.item_show_rank_text_votes)));
        assertEquals("1", rankCell(rank, 0, R.id.item_show_rank_text_id));

        entries.getAdapter().getView(3, null, entries).performClick();
        ShowPutianCampaignReviewActivityNew review = Robolectric.buildActivity(ShowPutianCampaignReviewActivityNew.class,
                shadowOf(campaign).getNextStartedActivity()).setup().get();
        ListView reviewed = (ListView) review.findViewById(R.id.review_lv);
        TestBackend.await(() -> reviewed.getAdapter().getCount() == 2);
        assertEquals("1票", ((TextView) reviewed.getAdapter().getView(0, null, reviewed).findViewById(R.id.vote_number_tv)).getText().toString());
    }

    /** Taps the vote button of an entry and confirms in the dialog. */
    private static void vote(ListView entries, int position) {
        // Asserts the latest dialog is a VoteConfirmDialog before confirming, so a different
        // dialog fails the test.
        entries.getAdapter().getView(position, null, entries).findViewById(R.id.vote_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoteConfirmDialog);
        dialog.findViewById(R.id.confrim_btn).performClick();
    }

    private static String rankCell(ListView rank, int row, int id) {
        return ((TextView) rank.getAdapter().getView(row, null, rank).findViewById(id)).getText().toString();
    }

    @Test
    public void aTopicListsItsPostsAndResendsItsFailedOne() {
        addPost(0, "专题帖").put("group_id", 5);
        logIn();
        // A failed local post with group_id 5 is saved to App.db before start, so the topic screen
        // lists it at position 0, above the server's post at 1.
        ShowPutianMainBO failed = new ShowPutianMainBO();
        failed.seq = "topic-1";
        failed.group_id = 5;
        failed.title = "没发出去";
        failed.content = "";
        failed.sendStatus = 2;
        App.db.save(failed);
        MainActivity main = start();
        AppUtils.jumpToModule(main, 21, 5, "", "", "", "", false);
        ShowPutianZhuantiActivity topic = Robolectric.buildActivity(ShowPutianZhuantiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) topic.findViewById(R.id.zhuanti_lv);
        TestBackend.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("专题帖", ((ShowPutianMainBO) list.getAdapter().getItem(1)).title);
        // Confirming resend starts the service with the row under info, sets it back to 1 and
        // drops it from the list, leaving one row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.post_faild_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent resend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("topic-1", ((ShowPutianMainBO) resend.getSerializableExtra("info")).seq);
        assertEquals(1, stored("没发出去").get(0).sendStatus);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theOldVoteDialogsShowTheirTextAndRunTheirButtons() {
        // The dialogs are given a real activity as context.
        Context context = Robolectric.buildActivity(ShowPutianSimplePostActivity.class).setup().get();
        // A one-element array lets the lambda count clicks, since a captured local can't be
        // reassigned.
        int[] taps = new int[1];
        View.OnClickListener tap = v -> taps[0]++;
        VoteDialog vote = new VoteDialog(context, tap, tap, "最美莆田", 7, "每人一票", "");
        vote.show();
        assertEquals("7", ((TextView) vote.findViewById(R.id.text_num_tv)).getText().toString());
        // VoteDialog is expected to show hint_tv and VoteHintDialog to hide it.
        assertEquals(View.VISIBLE, vote.findViewById(R.id.hint_tv).getVisibility());
        vote.findViewById(R.id.confrim_btn).performClick();
        VoteHintDialog hint = new VoteHintDialog(context, tap, tap);
        hint.show();
        assertEquals(View.GONE, hint.findViewById(R.id.hint_tv).getVisibility());
        hint.findViewById(R.id.cancel_btn).performClick();
        // Exactly two clicks ran: the first dialog's confirm and the second's cancel, both wired
        // to the same listener.
        assertEquals(2, taps[0]);
    }
}
