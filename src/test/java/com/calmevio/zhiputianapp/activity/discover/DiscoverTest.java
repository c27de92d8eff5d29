/*
 * Exercises the Discover screens (friend circle, dynamic detail, photo viewers, contact matching
 * and the money tree) against the in-process backend with a real login. setUp creates two new
 * users, saves the first one's credentials in TencentTokenStore and starts MainActivity, which
 * logs in by itself, and waits for App.sessionKey before any test runs. The friend's actions are
 * sent through ApiClient while App.sessionKey briefly holds the friend's session, so the backend
 * records them as the friend's. Screens are opened from the intent the previous one started, and
 * an endpoint replaced during a test is put back in a finally block.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import server.DynamicApi;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private BackendServer server;
    private Map<String, Object> me;
    private Map<String, Object> friend;
    private MainActivity main;

    /**
     * Builds 137 followed by eight digits from the clock: for a non-negative nanoTime, 10000000
     * plus nanoTime mod 90000000 stays between 10000000 and 99999999, giving an 11-digit number.
     */
    private static String phone() {
        return "137" + (10000000 + System.nanoTime() % 90000000L);
    }

    @Before
    public void setUp() {
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
        // a registered user whose credentials are remembered: the main window logs in at start
        String phone = phone();
        // Only this user gets the encoded password, because it is the one the app logs in as with
        // pw123a.
        me = server.store.newUser(phone, "me" + phone, PasswordEncoder.encode("pw123a"));
        // The friend's name reuses this user's phone, while its own number comes from a separate
        // phone() call.
        friend = server.store.newUser(phone(), "friend" + phone, "x");
        Context context = RuntimeEnvironment.getApplication();
        // Passes the backend's public user record through JSON to get the UserBO that is saved as
        // the remembered user.
        TencentTokenStore.saveUser(context, JsonUtil.fromJson(JsonUtil.toJson(Store.publicUser(me)), UserBO.class), true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login runs asynchronously, and every test relies on the session key it leaves.
        TestBackend.await(() -> App.sessionKey != null);
    }

    @After
    public void tearDown() {
        // Stops the threads MainActivity started, then clears the session statics.
        TestBackend.endStartupThreads();
        App.user = null;
        App.sessionKey = null;
    }

    /**
     * Asserts that the next started activity is the expected screen, then builds and sets it up
     * from that intent, extras included.
     */
    private <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private FriendCircleActivity openFriendCircle() {
        return Robolectric.buildActivity(FriendCircleActivity.class, new Intent(main, FriendCircleActivity.class)).setup().get();
    }

    /** The friend likes and comments on the dynamic through the backend, as the friend's app would. */
    private void friendLikesAndComments(int dynamicId, String text) {
        // Saves the user's session, sends both requests while App.sessionKey holds a new session
        // for the friend, then restores it.
        String mine = App.sessionKey;
        App.sessionKey = server.store.newSession(friend);
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("dynamicType", 0);
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.giveCancelGood, params), ServiceInterface.giveCancelGood);
        // The same params map, now with a comment added, serves the second request.
        params.put("comment", text);
        ApiClient.postSync(RequestCodec.encode(ServiceInterface.commentOnDynamic, params), ServiceInterface.commentOnDynamic);
        App.sessionKey = mine;
    }

    @Test
    public void aFriendsDynamicIsLikedUnlikedCommentedAndOnlyOwnCommentsDeleted() {
        server.store.addFriend(me, friend);
        int id = DynamicApi.publish(server.store, friend, "今天的卤面真好吃", "/Uploads/splash.png");
        friendLikesAndComments(id, "快来");
        FriendCircleActivity circle = openFriendCircle();
        ListView feed = (ListView) circle.findViewById(R.id.dynamic_lv);
        TestBackend.await(() -> feed.getAdapter().getCount() == 1);
        shadowOf(feed).performItemClick(0);
        ViewDynamicDetailActivity detail = openNext(circle, ViewDynamicDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.comment_lv);
        TextView likers = (TextView) detail.findViewById(R.id.zan_person_tv);
        // both lists loaded before the user likes, so neither answer overwrites the like
        TestBackend.await(() -> comments.getAdapter().getCount() == 1 && friend.get("userName").equals(likers.getText().toString()));

        detail.findViewById(R.id.zan_iv).performClick();
        // A like appends the user's name after the friend's, separated by a comma; a second tap
        // removes it again.
        TestBackend.await(() -> (friend.get("userName") + "," + me.get("userName")).equals(likers.getText().toString()));
        detail.findViewById(R.id.zan_iv).performClick();
        TestBackend.await(() -> friend.get("userName").equals(likers.getText().toString()));

        ((EditText) detail.findViewById(R.id.comment_et)).setText("马上到");
        detail.findViewById(R.id.post_iv).performClick();
        // The comment shows in the list at once, before the backend has it, which the next wait
        // checks.
        assertEquals(2, comments.getAdapter().getCount());
        TestBackend.await(() -> serverComments(id) == 2);

        // the friend's comment has no delete; mine has, and it goes after the confirmation
        View friendsRow = comments.getAdapter().getView(0, null, comments);
        assertEquals(View.GONE, friendsRow.findViewById(R.id.delete_tv).getVisibility());
        // the list reloads after the send, so my comment has the stand-in's id
        TestBackend.await(() -> ((CommentBO) comments.getAdapter().getItem(1)).getCommentId() > 0);
        View myRow = comments.getAdapter().getView(1, null, comments);
        myRow.findViewById(R.id.delete_tv).performClick();
        TwoButtonInputDialog confirm = (TwoButtonInputDialog) ShadowDialog.getLatestDialog();
        // Deleting needs the confirm button; the row goes from the list at once and then from the
        // backend.
        confirm.confirmButton.performClick();
        assertEquals(1, comments.getAdapter().getCount());
        TestBackend.await(() -> serverComments(id) == 1);
    }

    /** How many comments the stand-in has on the dynamic, asked as the detail screen asks. */
    private int serverComments(int dynamicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("dynamicType", 0);
        String reply = ApiClient.postSync(RequestCodec.encode(ServiceInterface.getFriendDynamicComment, params),
                ServiceInterface.getFriendDynamicComment);
        // Decodes the reply in two steps, first the envelope into ResultBO, then its resultData
        // into a plain List whose size is the count.
        List<?> list = JsonUtil.fromJson(JsonUtil.fromJson(reply, com.calmevio.zhiputianapp.model.ResultBO.class).getResultData(), List.class);
        return list.size();
    }

    @Test
    public void theFriendCircleListsOwnAndFriendsDynamicsAndOpensTheirPhotos() {
        server.store.addFriend(me, friend);
        Map<String, Object> stranger = server.store.newUser(phone(), "stranger" + System.nanoTime(), "x");
        // The stranger is not a friend, so this dynamic must stay out of the feed of two.
        DynamicApi.publish(server.store, stranger, "看不到我");
        DynamicApi.publish(server.store, me, "我的动态");
        DynamicApi.publish(server.store, friend, "两张图", "/Uploads/splash.png", "/Uploads/a.png");
        FriendCircleActivity circle = openFriendCircle();
        ListView feed = (ListView) circle.findViewById(R.id.dynamic_lv);
        // The feed holds own and friends' dynamics with the newest first: the friend's post,
        // published last, is row 0.
        TestBackend.await(() -> feed.getAdapter().getCount() == 2);
        View newest = feed.getAdapter().getView(0, null, feed);
        assertEquals("两张图", ((TextView) newest.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("我的动态", ((TextView) feed.getAdapter().getView(1, null, feed).findViewById(R.id.content_tv)).getText().toString());

        // the second thumbnail opens the viewer there; a swipe goes back to the first
        android.view.ViewGroup thumbs = (android.view.ViewGroup) newest.findViewById(R.id.image_layout);
        // Child 2 of the thumbnail row is the counter text that follows the two images.
        assertEquals("共2张", ((TextView) thumbs.getChildAt(2)).getText().toString());
        thumbs.getChildAt(1).performClick();
        ViewPhotoDetailActivity photos = openNext(circle, ViewPhotoDetailActivity.class);
        TextView title = (TextView) photos.findViewById(R.id.center_titlebar_tv);
        // Opening from the second thumbnail starts the viewer at 2/2.
        assertEquals("2/2", title.getText().toString());
        ((ViewPager) photos.findViewById(R.id.pager)).setCurrentItem(0, false);
        // Idles the main looper so the page change reaches the title.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1/2", title.getText().toString());

        // the author's picture opens the friend's page, which lists only the friend's dynamics
        newest.findViewById(R.id.user_header_iv).performClick();
        FriendMainPageActivity page = openNext(circle, FriendMainPageActivity.class);
        ListView own = (ListView) page.findViewById(R.id.dynamic_lv);
        TestBackend.await(() -> own.getAdapter().getCount() == 1);
        assertEquals("两张图", ((TextView) own.getAdapter().getView(0, null, own).findViewById(R.id.content_tv)).getText().toString());
    }

    /** The phone's contacts: the friend's number written as a phone shows it, and one unknown. */
    public static class Contacts extends ContentProvider {
        /**
         * Rows served for every query, each holding a number, a name and a third value; query puts
         * a 1-based id in front of them.
         */
        static String[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Uses the caller's projection as the column names, so a query must ask for exactly
            // four columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                cursor.addRow(new Object[]{i + 1, rows[i][0], rows[i][1], rows[i][2]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsWhoAreUsersAreMatchedAndAddedAsFriends() {
        String tel = (String) friend.get("userTel");
        // The friend's number with a +86 prefix and a space should still match a user, while 10086
        // matches none.
        Contacts.rows = new String[][]{{"+86 " + tel, "阿明", "A MING"}, {"10086", "客服", "KE FU"}};
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers the provider under the contacts authority, so the app's contact queries reach
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(info);

        FriendCircleActivity circle = openFriendCircle();
        circle.findViewById(R.id.right_titlebar_layout).performClick();
        ContractAddFriendActivity contacts = openNext(circle, ContractAddFriendActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.contract_list_view);
        // matching ends when the progress view goes
        TestBackend.await(() -> contacts.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        // Both contacts are listed, and only the first is marked as a user.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("阿明", ((TextView) first.findViewById(R.id.contact_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.contact_user_tv).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.contact_user_tv).getVisibility());

        contacts.findViewById(R.id.add_friend_iv).performClick();
        TestBackend.await(() -> "添加好友成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Adding makes the friend's id the only entry in this user's _friends.
        assertEquals(Arrays.asList(friend.get("userId")), me.get("_friends"));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        // a reply that is no result leaves the contacts unmatched
        BackendServer.Endpoint match = server.add("User", "matchContracts", c -> null);
        try {
            circle.findViewById(R.id.right_titlebar_layout).performClick();
            ContractAddFriendActivity again = openNext(circle, ContractAddFriendActivity.class);
            TestBackend.await(() -> "未找到好友".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, again.findViewById(R.id.progress_layout).getVisibility());
        } finally {
            server.add("User", "matchContracts", match);
        }
    }

    @Test
    public void photoPreviewSwipesThroughTheGivenPhotos() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        // Two empty temporary files are enough for the preview to page between.
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("photo", ".png");
            f.deleteOnExit();
            photos.add(f.getPath());
        }
        Intent intent = new Intent(main, PreViewPhotoActivity.class).putStringArrayListExtra("imageList", photos)
                .putExtra("index", 0).putExtra("content", "两张照片");
        PreViewPhotoActivity preview = Robolectric.buildActivity(PreViewPhotoActivity.class, intent).setup().get();
        TextView title = (TextView) preview.findViewById(R.id.center_titlebar_tv);
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) preview.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2/2", title.getText().toString());
        assertEquals("两张照片", ((TextView) preview.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void moneyTreeShowsItsAdsInADialogAndItsPrizeLists() {
        // Module 8 opens the money tree straight from the main window.
        AppUtils.jumpToModule(main, 8, 0, "", "", null, null, false);
        MoneyTreeActivity tree = openNext(main, MoneyTreeActivity.class);
        ListView levels = (ListView) tree.findViewById(R.id.prise_level_lv);
        ListView prises = (ListView) tree.findViewById(R.id.prise_lv);
        TestBackend.await(() -> prises.getAdapter().getCount() == 2);
        // The three prize levels are already shown once the prize list has loaded.
        assertEquals(3, levels.getAdapter().getCount());
        assertEquals("一等奖", ((TextView) levels.getAdapter().getView(0, null, levels).findViewById(R.id.prise_level_tv)).getText().toString());
        assertEquals("获得奖励100惠币", ((TextView) prises.getAdapter().getView(0, null, prises).findViewById(R.id.prise_name_tv)).getText().toString());

        android.widget.Gallery gallery = (android.widget.Gallery) tree.findViewById(R.id.ad_gallery);
        // ads is read statically from the adapter and must hold the two ads the screen loaded.
        assertEquals(2, AdGalleryAdapter.ads.size());
        // Position 3 is beyond the two ads yet still opens an ad dialog.
        gallery.performItemClick(null, 3, 3);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AdDialog);
        assertEquals("邀请好友一起摇", ((TextView) ad.findViewById(R.id.ad_name_tv)).getText().toString());
        ad.findViewById(R.id.ensure_btn).performClick();
        // The confirm button closes the dialog.
        assertTrue(!ad.isShowing());
    }
}
