/*
 * Drives the member profile screen under Robolectric against the in-process test backend. Each
 * test seeds the author's posts or questions straight into the server store and may log a reader
 * in. It then opens PersonalCenterMainActivity, either by tapping a feed avatar or from an
 * explicit intent, and checks the header, the three tab lists, following and private letters.
 * setUp clears posts, questions and the static App session, and tearDown ends threads the app
 * started. Every asynchronous load is waited on with TestBackend.await, polling a condition rather
 * than sleeping.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianReplyListDetialActivityNew;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.SendPrivateLetterActivity;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member profile: opened from the feed, its header, its three tabs, following and letters. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared backend whose store the tests read and write directly; users are not cleared between
     * tests, only posts and questions.
     */
    private BackendServer server;
    private Map<String, Object> author;

    @Before
    public void setUp() {
        server = TestBackend.get();
        server.store.posts.clear();
        server.store.questions.clear();
        // Users survive between tests, so the phone number is built from the current user count to
        // stay distinct: with 3 users already stored, it becomes 13800001003. The stored password
        // here is not an encoded one, so this user is never logged in as.
        author = server.store.newUser("1380000" + (server.store.users.size() + 1000), "作者", "x");
        // Clearing the static session makes every test start logged out; a test that needs a
        // reader calls logIn itself.
        App.user = null;
        App.sessionKey = null;
    }

    @After
    public void tearDown() {
        // Stops threads the app starts at launch so they don't run into the next test.
        TestBackend.endStartupThreads();
    }

    private int authorId() {
        // Casting to Number accepts whatever boxed numeric type the store put under userId.
        return ((Number) author.get("userId")).intValue();
    }

    private void addPost(String title, boolean video) {
        Map<String, Object> post = new LinkedHashMap<>();
        // The id follows the list size, so after setUp's clear the first post gets 1, the second
        // 2, and so on.
        post.put("id", server.store.posts.size() + 1);
        post.put("author_id", authorId());
        post.put("cid", 0);
        post.put("title", title);
        post.put("content", "内容");
        // Only video posts carry post_audio_video; other posts leave the key out rather than
        // storing 0.
        if (video) post.put("post_audio_video", 1);
        server.store.posts.add(post);
    }

    private void addQuestion(String content) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("id", server.store.questions.size() + 1);
        q.put("author_id", authorId());
        q.put("content", content);
        // Empty images and answers lists are given explicitly so the question's JSON has both
        // fields.
        q.put("images", new ArrayList<>());
        q.put("answers", new ArrayList<>());
        server.store.questions.add(q);
    }

    /**
     * Creates a reader distinct from the author and hands the app a live session plus a UserBO
     * made by round-tripping the store's public user through JSON. The plain password is also
     * saved in TencentTokenStore, alongside the phone and user, so anything that logs in from
     * remembered credentials at startup finds them; the store keeps only the encoded form.
     */
    private void logIn() {
        String phone = "1390000" + (server.store.users.size() + 1000);
        Map<String, Object> user = server.store.newUser(phone, "读者", PasswordEncoder.encode("pw123a"));
        App.sessionKey = server.store.newSession(user);
        App.user = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class);
        Context context = RuntimeEnvironment.getApplication();
        TencentTokenStore.saveUser(context, App.user, true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
    }

    /** Starts the app, taps the avatar of the first post in the home feed and opens what it starts. */
    private PersonalCenterMainActivity openFromFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the list has at least one row beyond its header and footer views, i.e. one
        // real post.
        TestBackend.await(() -> main.findViewById(R.id.show_main_pulltorefreshlistview) != null
                && feed(main).getAdapter() != null
                && feed(main).getAdapter().getCount() > feed(main).getHeaderViewsCount() + feed(main).getFooterViewsCount());
        ListView feed = feed(main);
        // Adapter position getHeaderViewsCount() is the first real post, skipping the
        // pull-to-refresh header; its view is inflated directly and its avatar clicked.
        feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.show_item_avatar_iv).performClick();
        // Robolectric only records the started intent, so the profile is built separately from it
        // by open.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalCenterMainActivity.class.getName(), opened.getComponent().getClassName());
        return open(opened);
    }

    private static ListView feed(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.show_main_pulltorefreshlistview)).getRefreshableView();
    }

    /**
     * Kept so a test can pause and resume the profile later, which makes it pick up changes made
     * on other screens.
     */
    private org.robolectric.android.controller.ActivityController<PersonalCenterMainActivity> screen;

    private PersonalCenterMainActivity open(Intent intent) {
        screen = Robolectric.buildActivity(PersonalCenterMainActivity.class, intent).setup();
        PersonalCenterMainActivity profile = screen.get();
        // The profile counts as loaded once its progress layout is GONE; header assertions run
        // only after that.
        TestBackend.await(() -> profile.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return profile;
    }

    private static String text(PersonalCenterMainActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static View page(PersonalCenterMainActivity profile, Class<? extends Fragment> type) {
        // Looks a tab up by fragment class rather than pager position, so it works whichever tab
        // is current; a missing tab fails the test with AssertionError.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The list rows without the load-more footer. */
    private static int rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.personal_listview);
        // A null adapter counts as 0 rows, so await can poll before the list has loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Whether the page's loading layout shows the state (LoadDataLayout.EMPTY, ...) over its list. */
    private static boolean shows(View page, int state) {
        LoadDataLayout layout = (LoadDataLayout) page.findViewById(R.id.loadDataView);
        // Assumes the last five children of LoadDataLayout are the state views, indexed by the
        // state value: with 7 children and a state of 2, it checks child 7 - 5 + 2 = 4.
        return layout.getChildAt(layout.getChildCount() - 5 + state).getVisibility() == View.VISIBLE;
    }

    @Test
    public void feedAvatarOpensTheProfileWithItsHeaderAndPostsThatPageDownAndTakePraise() {
        // 25 posts are more than the 20 rows the first page shows, so the footer click has 5 more
        // to load.
        for (int i = 1; i <= 25; i++) addPost("帖" + i, false);
        logIn();
        PersonalCenterMainActivity profile = openFromFeed();
        assertEquals("作者的主页", text(profile, R.id.personal_main_title_textname));
        assertEquals("作者", text(profile, R.id.personal_main_text_username));
        assertEquals("25", text(profile, R.id.personal_main_text_tiezisum));
        assertEquals("0", text(profile, R.id.personal_main_text_fanssum));
        assertEquals("第1名", text(profile, R.id.personal_main_text_array));
        // 25 posts are 250 points: grade 3, three stars
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.personal_main_linear_level)).getChildCount());
        // The bottom bar is expected visible when a logged-in reader views another member's
        // profile.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.personal_main_relative_bottom).getVisibility());

        View posts = page(profile, PersonalCenterShowPutianFragment.class);
        TestBackend.await(() -> rows(posts) == 20);
        posts.findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> rows(posts) == 25);
        ListView list = (ListView) posts.findViewById(R.id.personal_listview);
        // The last row, index 24, holds the oldest post 帖1, so the tab lists newest first.
        assertEquals("帖1", ((ShowPutianMainBO) list.getAdapter().getItem(24)).title);

        View praise = list.getAdapter().getView(0, null, list).findViewById(R.id.show_item_praise_tucv);
        long now = SystemClock.uptimeMillis();
        // The praise view gets a raw DOWN/UP touch pair at (1,1) instead of performClick, the same
        // way FeedTest taps it.
        praise.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        praise.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        TestBackend.await(() -> ((ShowPutianMainBO) list.getAdapter().getItem(0)).supportCount == 1);

        // a post opened from the tab counts its visit there when the detail closes
        ShowPutianMainBO post = (ShowPutianMainBO) list.getAdapter().getItem(1);
        // The visit count is read from the same row object that is later checked, so the assertion
        // sees whatever the profile writes back into it.
        int visits = post.getVisitNum();
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(post.getId(), detail.getIntExtra("data", 0));
        // The detail screen is built from the recorded intent, and the test waits for it to raise
        // App.visitChanged.
        Robolectric.buildActivity(ShowPutianDetialActivityNew.class, detail).setup();
        TestBackend.await(() -> App.visitChanged);
        // Pausing and resuming the profile is what makes it apply the flagged visit to the row,
        // adding exactly one.
        screen.pause().resume();
        assertEquals(visits + 1, post.getVisitNum());
    }

    @Test
    public void followingCountsAFanAndUnfollowingAsksFirst() {
        addPost("帖", false);
        logIn();
        PersonalCenterMainActivity profile = openFromFeed();
        assertEquals("关注", text(profile, R.id.personal_main_text_guanzhuta));
        // The first click follows at once; the fan count becomes 1 and the button switches to its
        // unfollow label.
        profile.findViewById(R.id.personal_main_text_guanzhuta).performClick();
        TestBackend.await(() -> "1".equals(text(profile, R.id.personal_main_text_fanssum)));
        assertEquals("取消关注", text(profile, R.id.personal_main_text_guanzhuta));
        assertTrue(server.store.follows(App.user.getUserId(), authorId()));

        // Unfollowing first opens a confirm dialog; only its confirm button removes the follow and
        // drops the fan count back to 0.
        profile.findViewById(R.id.personal_main_text_guanzhuta).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_btn).performClick();
        TestBackend.await(() -> "0".equals(text(profile, R.id.personal_main_text_fanssum)));
        assertEquals("关注", text(profile, R.id.personal_main_text_guanzhuta));
        assertTrue(!server.store.follows(App.user.getUserId(), authorId()));
    }

    @Test
    public void questionsTabListsTheMembersQuestionsTenAPage() {
        addPost("帖", false);
        for (int i = 1; i <= 12; i++) addQuestion("问" + i);
        PersonalCenterMainActivity profile = openFromFeed();
        ((ViewPager) profile.findViewById(R.id.personal_main_viewpager_pager)).setCurrentItem(1);
        View questions = page(profile, PersonalCenterZhiPutianFragment.class);
        // 12 questions load as 10, then the footer brings the last 2.
        TestBackend.await(() -> rows(questions) == 10);
        questions.findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> rows(questions) == 12);
    }

    @Test
    public void ownProfileFromAMessageStartsOnTheVideosTab() {
        // 21 video posts plus one picture post; the grid is expected to stop at 20 items.
        for (int i = 1; i <= 21; i++) addPost("视频" + i, true);
        addPost("图", false);
        // a "new fan" message (24) opens the user's own profile on item 2
        PersonalCenterMainActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class)
                .putExtra("member_id", authorId()).putExtra("item", 2));
        assertEquals(2, ((ViewPager) profile.findViewById(R.id.personal_main_viewpager_pager)).getCurrentItem());
        View videos = page(profile, PersonalCenterVideoFragment.class);
        RecyclerView grid = (RecyclerView) videos.findViewById(R.id.personal_listview);
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 20);
    }

    @Test
    public void aMemberWithoutPostsShowsTheEmptyState() {
        // No posts are added, so the posts tab should reach LoadDataLayout.EMPTY and the header
        // count read 0.
        PersonalCenterMainActivity profile = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class)
                .putExtra("member_id", authorId()));
        View posts = page(profile, PersonalCenterShowPutianFragment.class);
        TestBackend.await(() -> shows(posts, LoadDataLayout.EMPTY));
        assertEquals("0", text(profile, R.id.personal_main_text_tiezisum));
    }

    @Test
    public void anUnknownMemberShowsNoDataAndFollowingNeedsLogin() {
        // 99999 is used as an id no seeded user has; the screen shows its no-data layout and a
        // toast.
        PersonalCenterMainActivity missing = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterMainActivity.class)
                .putExtra("member_id", 99999));
        assertEquals(View.VISIBLE, missing.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        addPost("帖", false);
        // No logIn here, so App.user is null and the follow click only toasts and starts Login.
        PersonalCenterMainActivity profile = openFromFeed();
        profile.findViewById(R.id.personal_main_text_guanzhuta).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lettersGoToTheMember() {
        addPost("帖", false);
        logIn();
        PersonalCenterMainActivity profile = openFromFeed();
        profile.findViewById(R.id.personal_main_text_message).performClick();
        Intent letter = shadowOf(profile).getNextStartedActivity();
        assertEquals(SendPrivateLetterActivity.class.getName(), letter.getComponent().getClassName());
        // The letter screen gets the member's id under be_member_id.
        assertEquals(authorId(), letter.getIntExtra("be_member_id", 0));

        // the module router's "letter to" (25) opens the private-letter screen for the member
        AppUtils.jumpToModule(profile, 25, authorId(), null, null, null, null, false);
        PersonalCenterPrivateLetterActivity screen = Robolectric.buildActivity(PersonalCenterPrivateLetterActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // Sending with the text box empty is refused with a toast before anything reaches the
        // server.
        screen.findViewById(R.id.letter_send_tv).performClick();
        assertEquals("不能发送空消息！", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.letter_et)).setText("你好");
        screen.findViewById(R.id.letter_send_tv).performClick();
        TestBackend.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest message in the store is the one just sent; its relationId is reused below to
        // answer.
        Map<String, Object> last = server.store.messages.get(server.store.messages.size() - 1);
        assertEquals(authorId(), ((Number) last.get("to")).intValue());
        assertEquals("你好", last.get("content"));

        // the author answers from the letter's message (25), which gives only the letter's id
        int reader = App.user.getUserId();
        App.sessionKey = server.store.newSession(author);
        App.user = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(author)), UserBO.class);
        // This intent carries only private_id, so the screen must work out the other member from
        // the letter itself; the answer is expected to go to the reader.
        PersonalCenterPrivateLetterActivity answer = Robolectric.buildActivity(PersonalCenterPrivateLetterActivity.class,
                new Intent(profile, PersonalCenterPrivateLetterActivity.class).putExtra("private_id", (Integer) last.get("relationId"))).setup().get();
        ((EditText) answer.findViewById(R.id.letter_et)).setText("收到");
        answer.findViewById(R.id.letter_send_tv).performClick();
        TestBackend.await(() -> "收到".equals(server.store.messages.get(server.store.messages.size() - 1).get("content")));
        assertEquals(reader, ((Number) server.store.messages.get(server.store.messages.size() - 1).get("to")).intValue());
    }

    @Test
    public void replyFloorAvatarOpensTheProfile() {
        // A reply object with just the author's id and name is enough for the floor screen to
        // render its first row.
        ShowDetialReplyBO reply = new ShowDetialReplyBO();
        reply.userId = authorId();
        reply.userName = "作者";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPutianReplyListDetialActivityNew.class)
                .putExtra("showDetialReplyBo", reply).putExtra("floorNumber", "1楼");
        ShowPutianReplyListDetialActivityNew floor = Robolectric.buildActivity(ShowPutianReplyListDetialActivityNew.class, intent).setup().get();
        ListView list = (ListView) floor.findViewById(R.id.reply_lv);
        // Clicking the reply's user image starts the profile with the reply's userId as member_id.
        list.getAdapter().getView(0, null, list).findViewById(R.id.user_iv).performClick();
        Intent opened = shadowOf(floor).getNextStartedActivity();
        assertEquals(PersonalCenterMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(authorId(), opened.getIntExtra("member_id", 0));
    }
}
