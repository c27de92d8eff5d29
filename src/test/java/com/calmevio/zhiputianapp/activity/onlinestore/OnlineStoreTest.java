/*
 * Tests the online store's promotion list, search and comment screens against the shared test
 * backend. openStore routes to module 3 from a blank Activity and waits for the first page of 10
 * promotions. The list, rows, footer and state helpers read the on-screen views, unwrapping the
 * pull-to-refresh wrapper and any header/footer adapter. The tests page to the end with the footer
 * and reset with a pull gesture. They check search input, results and the empty state, and a floor
 * that collapses to two replies. They also check that replying to a floor needs login and sends
 * result 1188 back to the comment screen. The App login statics are cleared around every test.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.LoginTest;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineStoreTest {

    @Before
    public void setUp() {
        TestBackend.get();
        App.user = null;
        App.sessionKey = null;
        App.isNewVersion = true;
    }

    @After
    public void tearDown() {
        App.user = null;
        App.sessionKey = null;
    }

    /** The online store's promotions, opened through the module router (module 3, no id). */
    static OnlineStoreActivity openStore() {
        // jumpToModule needs an Activity to start from, so a bare one stands in as launcher. The
        // intent it starts is then replayed to build the store.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.jumpToModule(from, 3, 0, null, null, null, null, false);
        OnlineStoreActivity store = Robolectric.buildActivity(OnlineStoreActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The first page holds 10 promotions, which is what the paging test counts from.
        TestBackend.await(() -> promotionCount(store) == 10);
        return store;
    }

    private static ListView list(Activity store) {
        // The id names the pull-to-refresh wrapper. The rows live in its inner ListView.
        return ((PullToRefreshListView) store.findViewById(R.id.onlinestore_activities_listview)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter. Unwrapping keeps counts and
        // indices to the data rows, so the footer is never counted.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int promotionCount(Activity store) {
        ListAdapter rows = rows(list(store));
        // Before the first load there is no adapter. Counting that as 0 lets await poll without a
        // NullPointerException.
        return rows == null ? 0 : rows.getCount();
    }

    private static String footer(Activity activity) {
        return ((TextView) activity.findViewById(R.id.listview_foot_more_tv)).getText().toString();
    }

    /** The text of the state view that LoadDataLayout shows over the content, or "" for the content. */
    private static String state(Activity activity) {
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.loadDataView);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Takes the first visible LinearLayout child as the state view and returns its last
            // child's text. This relies on the message TextView being the last child of that
            // column.
            if (child instanceof LinearLayout && child.getVisibility() == View.VISIBLE) {
                LinearLayout column = (LinearLayout) child;
                return ((TextView) column.getChildAt(column.getChildCount() - 1)).getText().toString();
            }
        }
        return "";
    }

    private static int promotionId(Activity store, int index) {
        return ((com.calmevio.zhiputianapp.model.PromotionBO) rows(list(store)).getItem(index)).promotion_id;
    }

    @Test
    public void promotionsPageToTheEndAndPullToRefreshStartsOver() {
        OnlineStoreActivity store = openStore();
        // Promotions come back in id order starting at 1.
        assertEquals(1, promotionId(store, 0));
        assertEquals(LoadMoreText.LOAD_MORE, footer(store));

        // One footer click loads page 2, so 10 becomes 12 rows and the last row has id 12.
        store.findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> promotionCount(store) == 12);
        assertEquals(12, promotionId(store, 11));
        // A second click finds nothing more: the footer switches to NO_MORE and the count stays at
        // 12.
        store.findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> LoadMoreText.NO_MORE.equals(footer(store)));
        assertEquals(12, promotionCount(store));

        // pull to refresh: page 1 again, and the footer may load more again
        View pull = store.findViewById(R.id.onlinestore_activities_listview);
        // Drags from y=10 to y=600 in steps of 10, giving 60 events: one ACTION_DOWN, then 59
        // ACTION_MOVE. The event time rises with y, so the pull covers 590 px.
        for (int y = 10; y <= 600; y += 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing after the drag starts the refresh, which reloads page 1.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 610, MotionEvent.ACTION_UP, 100, 600, 0));
        // Refreshing replaces the rows rather than adding to them, so the count drops back to 10
        // and the footer can load again.
        TestBackend.await(() -> promotionCount(store) == 10);
        assertEquals(LoadMoreText.LOAD_MORE, footer(store));
    }

    @Test
    public void searchShowsOnlyMatchingPromotionsOrTheEmptyState() {
        OnlineStoreActivity store = openStore();
        store.findViewById(R.id.onlinestore_activities_titlebar_image_search).performClick();
        OnlineStoreActivitiesSearchActivity search = Robolectric.buildActivity(OnlineStoreActivitiesSearchActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.onlineStore_activities_search_title_edit);

        // Whitespace only counts as empty, so the search is refused with a toast.
        keyword.setText("   ");
        search.findViewById(R.id.onlineStore_activities_search_text_search).performClick();
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());

        keyword.setText("特价");
        search.findViewById(R.id.onlineStore_activities_search_text_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.onlineStore_activities_search_listview);
        // The results adapter may be null or wrapped, so rows() and the null check guard the poll.
        // Only promotions 6 and 12 match.
        TestBackend.await(() -> rows(results) != null && rows(results).getCount() == 2);
        assertEquals(6, ((com.calmevio.zhiputianapp.model.PromotionBO) rows(results).getItem(0)).promotion_id);
        assertEquals(12, ((com.calmevio.zhiputianapp.model.PromotionBO) rows(results).getItem(1)).promotion_id);
        // An empty string means no state view is showing, only the results.
        assertEquals("", state(search));

        // the last page: the footer says there is no more
        search.findViewById(R.id.list_footer).performClick();
        // Both matches fit on one page, so loading more only switches the footer to NO_MORE.
        TestBackend.await(() -> LoadMoreText.NO_MORE.equals(footer(search)));

        keyword.setText("没有这个词");
        search.findViewById(R.id.onlineStore_activities_search_text_search).performClick();
        // A keyword with no match shows the empty-state view instead of rows.
        TestBackend.await(() -> "暂无数据".equals(state(search)));
    }

    /** A promotion's comments, opened by tapping its row in the store. */
    private static OnlineStoreActivitiesDetailActivity openComments() {
        OnlineStoreActivity store = openStore();
        ListView list = list(store);
        // Clicks the first data row, past any header rows. That promotion's intent carries
        // store_id 101.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(101, intent.getIntExtra("store_id", 0));
        OnlineStoreActivitiesDetailActivity detail = Robolectric.buildActivity(OnlineStoreActivitiesDetailActivity.class, intent).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.store_comment_lv);
        // The comment list for this promotion holds two floors.
        TestBackend.await(() -> comments.getAdapter().getCount() == 2);
        return detail;
    }

    private static View floorRow(OnlineStoreActivitiesDetailActivity detail, int floor) {
        ListView comments = (ListView) detail.findViewById(R.id.store_comment_lv);
        // Floors are numbered from 1, so floor n is adapter position n-1.
        return comments.getAdapter().getView(floor - 1, null, comments);
    }

    @Test
    public void aFloorShowsTwoRepliesAndExpandsToAll() {
        View row = floorRow(openComments(), 1);
        ListView replies = (ListView) row.findViewById(R.id.appraise_list);
        TextView more = (TextView) row.findViewById(R.id.morecomment_tv);
        assertEquals(2, replies.getAdapter().getCount());
        // Floor 1 has 3 replies, shows 2, and its link counts the hidden one (3 - 2 = 1).
        assertEquals("更多1条回复>>", more.getText().toString());

        ((Spanned) more.getText()).getSpans(0, more.length(), ClickableSpan.class)[0].onClick(more);
        // The link's span toggles the list: one click shows all 3 and changes to the collapse
        // text, and a second click returns to 2.
        assertEquals(3, replies.getAdapter().getCount());
        assertEquals("收起<<", more.getText().toString());
        ((Spanned) more.getText()).getSpans(0, more.length(), ClickableSpan.class)[0].onClick(more);
        assertEquals(2, replies.getAdapter().getCount());
    }

    @Test
    public void replyOnAFloorNeedsLoginAndShowsWhenBack() {
        OnlineStoreActivitiesDetailActivity detail = openComments();
        // Tapping a floor starts its reply screen for a result with request code 118.
        floorRow(detail, 2).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(118, opened.requestCode);
        OnlineStoreActivitiesDetailReplyActivity floor = Robolectric.buildActivity(OnlineStoreActivitiesDetailReplyActivity.class,
                opened.intent).setup().get();
        assertEquals("2楼", ((TextView) floor.findViewById(R.id.titlename_tv)).getText().toString());
        // the reply bar (the rows hold reply boxes with the same ids)
        ViewGroup main = (ViewGroup) floor.findViewById(R.id.main_layout);
        // Rows in this screen reuse the reply_et and comment_btn ids. The bar is therefore taken
        // by position, as the fourth child of main_layout, rather than by an id lookup on the
        // activity.
        View bar = main.getChildAt(3);
        EditText text = (EditText) bar.findViewById(R.id.reply_et);

        // blank text is refused; logged out, sending opens Login
        text.setText("  ");
        // The blank check comes before the login check, so this toast appears even while logged
        // out.
        bar.findViewById(R.id.comment_btn).performClick();
        assertEquals("输入文字才能发布哦", ShadowToast.getTextOfLatestToast());
        text.setText("我也想买");
        // With text present but no session, sending opens Login and shows its toast.
        bar.findViewById(R.id.comment_btn).performClick();
        assertEquals(Login.class.getName(), shadowOf(floor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Registers and logs in through LoginTest's helpers, then fills the App statics from the
        // login result, as a real login would.
        LoginTest.register("13900001501", "store15", "secret15");
        ResultBO login = LoginTest.logIn("store15", "secret15");
        App.user = JsonUtil.fromJson(login.getResultData(), UserBO.class);
        App.sessionKey = App.user.getSessionKey();
        // The bar still holds the text, so this send goes through once a session exists.
        bar.findViewById(R.id.comment_btn).performClick();
        TestBackend.await(() -> "您的评论已提交，谢谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
        ListView floorList = (ListView) floor.findViewById(R.id.reply_lv);
        // Row 0 of the floor screen is the floor itself. The new reply is the first row of its
        // reply list.
        ListView floorReplies = (ListView) floorList.getAdapter().getView(0, null, floorList).findViewById(R.id.appraise_list);
        View replyRow = floorReplies.getAdapter().getView(0, null, floorReplies);
        // a reply row holds no input or button of its own
        assertEquals(View.GONE, replyRow.findViewById(R.id.reply_et).getVisibility());
        assertEquals(View.GONE, replyRow.findViewById(R.id.comment_btn).getVisibility());

        floor.findViewById(R.id.titlebarback_iv).performClick();
        assertTrue(floor.isFinishing());
        // Going back finishes the floor screen with result code 1188. receiveResult then passes
        // that result to the comment screen as the answer to the request made with opened.intent.
        assertEquals(1188, shadowOf(floor).getResultCode());
        shadowOf(detail).receiveResult(opened.intent, 1188, shadowOf(floor).getResultIntent());
        ListView replies = (ListView) floorRow(detail, 2).findViewById(R.id.appraise_list);
        assertEquals(1, replies.getAdapter().getCount());
        String shown = ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString();
        // The comment screen adds the reply to floor 2 from the returned data, shown as the user
        // name, a full-width colon and the text.
        assertTrue(shown, shown.startsWith("store15：我也想买"));

        // the stand-in kept it: the comments load with it again
        replies = (ListView) floorRow(openComments(), 2).findViewById(R.id.appraise_list);
        // A freshly opened comment screen loads floor 2's reply from the backend again.
        assertEquals(1, replies.getAdapter().getCount());
    }
}
