/*
 * Exercises the discount module's screens against the test backend. These are the discount home
 * reached through AppUtils.jumpToModule and TabMain, a store's comment floor with its replies, the
 * store and coin lists, a store's discount items, and the flash-sale list with its reminders. Each
 * activity is built from the intent the previous screen started, so every step checks both the
 * target class and its extras. Tests that need a user register and log in through the LoginTest
 * helpers and set App.user directly, and tearDown clears the session and restores App.isNewVersion
 * and the image loader's network setting.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.LoginTest;
import com.calmevio.zhiputianapp.activity.TabMain;
import com.calmevio.zhiputianapp.model.DiscountPraiseInfoBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscountsTest {

    @Before
    public void setUp() {
        TestBackend.get();
        App.user = null;
        App.sessionKey = null;
        // the home banner's pictures are fixed addresses outside this machine: not fetched
        ImageLoader.getInstance().denyNetworkDownloads(true);
    }

    @After
    public void tearDown() {
        App.user = null;
        App.sessionKey = null;
        // Undoes the false that discountHomeShowsBannerListSearchBarAndCall sets.
        App.isNewVersion = true;
        ImageLoader.getInstance().denyNetworkDownloads(false);
    }

    @Test
    public void discountHomeShowsBannerListSearchBarAndCall() {
        App.isNewVersion = false;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks AppUtils to open module 1; this starts TabMain, which in turn starts the discount
        // home that is asserted below.
        AppUtils.jumpToModule(from, 1, 0, null, null, null, null, false);
        TabMain tabs = Robolectric.buildActivity(TabMain.class, shadowOf(from).getNextStartedActivity()).setup().get();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DiscountHomeActivity.class.getName(), intent.getComponent().getClassName());
        DiscountHomeActivity home = Robolectric.buildActivity(DiscountHomeActivity.class, intent).setup().get();

        Gallery banner = (Gallery) home.findViewById(R.id.image_wall_gallery);
        // The selected banner slot must hold an item even though network image downloads are
        // denied.
        assertNotNull(banner.getAdapter().getItem(banner.getSelectedItemPosition()));
        ListView list = ((com.calmevio.zhiputianapp.activity.discounts.utils.TotiPotentListView) home.findViewById(R.id.loaddataview)).getLoadMoreListView();
        // Ten data rows plus one more adapter item on the load-more list.
        assertEquals(10 + 1, list.getAdapter().getCount());

        View searchBar = home.findViewById(R.id.search_layout);
        home.findViewById(R.id.search_iv).performClick();
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        // A second tap, with the bar open and no text entered, only has to produce some toast.
        home.findViewById(R.id.search_iv).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        home.findViewById(R.id.cancel_iv).performClick();
        assertEquals(View.INVISIBLE, searchBar.getVisibility());

        home.findViewById(R.id.ib_phone).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button opens the dialer with the fixed number 12580.
        assertEquals(Uri.parse("tel:12580"), dial.getData());
    }

    /** A store's detail as its row in the store list opens it. */
    private static DiscountPraiseInfoActivity openStore(int storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountPraiseInfoActivity.class);
        intent.putExtra("store_id", storeId);
        DiscountPraiseInfoActivity store = Robolectric.buildActivity(DiscountPraiseInfoActivity.class, intent).setup().get();
        ListView comments = (ListView) store.findViewById(R.id.store_comment_lv);
        // The comment list fills asynchronously, so waiting for a first row lets callers read row
        // 0 straight away.
        TestBackend.await(() -> comments.getAdapter().getCount() > 0);
        return store;
    }

    private static int replyCount(Activity floor) {
        ListView list = (ListView) floor.findViewById(R.id.reply_lv);
        // Returns -1 before the floor has loaded, so an await on a reply count never matches an
        // empty list; otherwise it counts the replies nested in the first row's appraise_list.
        if (list.getAdapter().getCount() == 0) return -1;
        // Builds row 0 with a null convertView, so the count reflects the adapter's current data.
        ListView replies = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.appraise_list);
        return replies.getAdapter().getCount();
    }

    @Test
    public void replyOnAStoreCommentFloorNeedsLoginAndReturnsTheChange() {
        DiscountPraiseInfoActivity store = openStore(201);
        ListView comments = (ListView) store.findViewById(R.id.store_comment_lv);
        assertEquals("老陈", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.member_name)).getText().toString());
        // Tapping the first comment opens its floor for a result, which is handed back to the
        // store later with receiveResult.
        comments.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(store).getNextStartedActivityForResult();
        DiscountPraiseInfoReplyActivity floor = Robolectric.buildActivity(DiscountPraiseInfoReplyActivity.class, opened.intent).setup().get();
        TestBackend.await(() -> replyCount(floor) == 2);
        assertEquals("1楼", ((TextView) floor.findViewById(R.id.titlename_tv)).getText().toString());

        EditText text = (EditText) floor.findViewById(R.id.reply_et);
        text.setText("好吃");
        floor.findViewById(R.id.comment_btn).performClick();
        // With no user, the comment button goes to Login instead of sending.
        assertEquals(Login.class.getName(), shadowOf(floor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        LoginTest.register("13900001601", "store16", "secret16");
        ResultBO login = LoginTest.logIn("store16", "secret16");
        // Sets the logged-in user directly from the login reply instead of going through the Login
        // screen that was started above.
        App.user = JsonUtil.fromJson(login.getResultData(), UserBO.class);
        App.sessionKey = App.user.getSessionKey();
        floor.findViewById(R.id.comment_btn).performClick();
        TestBackend.await(() -> "您的评价已提交，谢谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
        // The two loaded replies plus the one just sent.
        assertEquals(3, replyCount(floor));

        floor.findViewById(R.id.titlebarback_iv).performClick();
        // Going back returns result code 1188 with is_change_comment set to 1 and the updated
        // DiscountPraiseInfoBO, whose first reply is the one just sent.
        assertEquals(1188, shadowOf(floor).getResultCode());
        Intent result = shadowOf(floor).getResultIntent();
        assertEquals(1, result.getIntExtra("is_change_comment", 0));
        DiscountPraiseInfoBO changed = (DiscountPraiseInfoBO) result.getSerializableExtra("discountPraiseInfoBo");
        assertEquals("好吃", changed.StoreCommentReplyList.get(0).reply_message);
        shadowOf(store).receiveResult(opened.intent, 1188, result);

        // the stand-in kept it: the floor loads with it
        DiscountPraiseInfoReplyActivity again = Robolectric.buildActivity(DiscountPraiseInfoReplyActivity.class, opened.intent).setup().get();
        // Reopening the same floor loads 3 replies, so the new reply was saved on the backend and
        // not only in the returned object.
        TestBackend.await(() -> replyCount(again) == 3);
    }

    @Test
    public void aFloorThatIsMissingIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountPraiseInfoReplyActivity.class);
        DiscountPraiseInfoReplyActivity none = Robolectric.buildActivity(DiscountPraiseInfoReplyActivity.class, intent).setup().get();
        // Without a comment_id extra, the floor finishes during setup with a toast.
        assertTrue(none.isFinishing());
        assertEquals("操作失败，请重试！", ShadowToast.getTextOfLatestToast());

        // An id the backend does not know keeps the screen open and shows its no-data layout
        // instead.
        intent.putExtra("comment_id", 999);
        DiscountPraiseInfoReplyActivity gone = Robolectric.buildActivity(DiscountPraiseInfoReplyActivity.class, intent).setup().get();
        TestBackend.await(() -> "该评论不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.layout_no_data).getVisibility());
    }

    private static View row(Activity host, int listId, int position) {
        ListView list = (ListView) host.findViewById(listId);
        // Builds a fresh view for the position, so reads reflect the current adapter data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent clickRow(Activity host, int listId, int position) {
        // Rows open through a click on their main_layout, not through the ListView's item click.
        row(host, listId, position).findViewById(R.id.main_layout).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void storeAndCoinListsThenAStoresDiscountsOpenTheirItems() {
        // no present file opens the store list: it starts as its own screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountPraiseActivity.class);
        DiscountPraiseActivity praise = Robolectric.buildActivity(DiscountPraiseActivity.class, intent).setup().get();
        // The two lists load separately, so the wait covers both counts: two stores and one coin
        // entry.
        TestBackend.await(() -> ((ListView) praise.findViewById(R.id.praise_store_lv)).getAdapter().getCount() == 2
                && ((ListView) praise.findViewById(R.id.praise_coin_lv)).getAdapter().getCount() == 1);
        assertEquals("5惠币", text(row(praise, R.id.praise_store_lv, 0), R.id.lianmeng_huibi_tv));
        assertEquals("86", text(row(praise, R.id.praise_store_lv, 1), R.id.not_lianmeng_eye_tv));
        assertEquals("荔城鞋城", text(row(praise, R.id.praise_coin_lv, 0), R.id.title_tv));

        Intent storeIntent = clickRow(praise, R.id.praise_store_lv, 0);
        assertEquals(DiscountPraiseInfoActivity.class.getName(), storeIntent.getComponent().getClassName());
        DiscountPraiseInfoActivity store = Robolectric.buildActivity(DiscountPraiseInfoActivity.class, storeIntent).setup().get();
        TestBackend.await(() -> ((ListView) store.findViewById(R.id.store_discount_lv)).getAdapter().getCount() == 2
                && ((ListView) store.findViewById(R.id.store_more_discount_lv)).getAdapter().getCount() == 1);
        assertEquals("满50减10", text(row(store, R.id.store_discount_lv, 0), R.id.price_tv));
        // The first discount row opens with discount_id 301; the second is a flash sale and opens
        // DiscountPraiseExerciseActivity with activity_id 401 instead.
        assertEquals(301, clickRow(store, R.id.store_discount_lv, 0).getIntExtra("discount_id", 0));
        Intent sale = clickRow(store, R.id.store_discount_lv, 1);
        assertEquals(DiscountPraiseExerciseInfoActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(401, sale.getIntExtra("activity_id", 0));
        assertEquals("喝茶赚惠币", text(row(store, R.id.store_more_discount_lv, 0), R.id.title_tv));
        // Coin rows carry their id as coincharts_id.
        assertEquals(501, clickRow(store, R.id.store_more_discount_lv, 0).getIntExtra("coincharts_id", 0));
    }

    @Test
    public void flashSaleOpensWhenStartedAndItsReminderNeedsLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountPraiseExerciseActivity.class);
        DiscountPraiseExerciseActivity sales = Robolectric.buildActivity(DiscountPraiseExerciseActivity.class, intent).setup().get();
        TestBackend.await(() -> ((ListView) sales.findViewById(R.id.exercise_lv)).getAdapter().getCount() == 2);
        // Row 0 shows a purchase percentage and opens its detail; row 1 shows a reminder toggle.
        View started = row(sales, R.id.exercise_lv, 0);
        assertEquals("已抢购30%", text(started, R.id.activity_tv));
        started.findViewById(R.id.join_layout).performClick();
        ShadowActivity.IntentForResult info = shadowOf(sales).getNextStartedActivityForResult();
        // The started sale opens its detail for request code 11, carrying the sale's activity_id.
        assertEquals(11, info.requestCode);
        assertEquals(401, info.intent.getIntExtra("activity_id", 0));

        row(sales, R.id.exercise_lv, 1).findViewById(R.id.join_layout).performClick();
        // Asking for a reminder with no user goes to Login and leaves the label as it was.
        assertEquals(Login.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("提醒我", text(row(sales, R.id.exercise_lv, 1), R.id.no_start_tv));

        LoginTest.register("13900001602", "sale16", "secret16");
        // Only App.user is set here, not App.sessionKey, and the reminder still toggles.
        App.user = JsonUtil.fromJson(LoginTest.logIn("sale16", "secret16").getResultData(), UserBO.class);
        row(sales, R.id.exercise_lv, 1).findViewById(R.id.join_layout).performClick();
        assertEquals("取消提醒", text(row(sales, R.id.exercise_lv, 1), R.id.no_start_tv));
        // A second tap cancels the reminder, so the label goes back.
        row(sales, R.id.exercise_lv, 1).findViewById(R.id.join_layout).performClick();
        assertEquals("提醒我", text(row(sales, R.id.exercise_lv, 1), R.id.no_start_tv));
    }
}
