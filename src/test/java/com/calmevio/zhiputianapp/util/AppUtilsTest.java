/*
 * Tests AppUtils routing and helpers under Robolectric. jumpToModule is called from a plain
 * Activity, and the class of the next started intent is compared with a table indexed by module
 * code, for a missing user, a user with id 0 and a logged-in one, in both the new and the old
 * version. The static fields App.user, App.isNewVersion and App.targetTab are reset before and
 * after every test because jumpToModule reads or sets them. Further tests cover a relative date in
 * a time zone chosen to fix the local clock, QR bitmap output, and rich text whose jump links open
 * a screen.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.content.Intent;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.DetailWebViewActivity;
import com.calmevio.zhiputianapp.activity.AccountSettings;
import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.CoinDesc;
import com.calmevio.zhiputianapp.activity.CoinExchange;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.GameActivity;
import com.calmevio.zhiputianapp.activity.GrouponInfo;
import com.calmevio.zhiputianapp.activity.Home;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.TabMain;
import com.calmevio.zhiputianapp.activity.TabStore;
import com.calmevio.zhiputianapp.activity.bobing.BoBingAdLinkActivity;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryDealersDetialActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryHomePageActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActiveInfo;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCouponDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStorePopularizeActivity;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterPrivateLetterActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianCampaignActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianZhuantiActivity;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.InviteFriendActivity;
import com.calmevio.zhiputianapp.ui.user.MyAttentActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** The screen each module code opens in the new version for a non-zero id; null: nothing. */
    private static final Class<?>[] SCREENS = {
            MainActivity.class, OnlineStoreCouponDetailActivity.class, null, OnlineStoreActiveInfo.class,
            OnlineStoreActivitiesDetailActivity.class, ZhiPutianDetailActivityNew.class,
            ShowPutianDetialActivityNew.class, OnlineStoreCoinChartsDetailActivity.class,
            MoneyTreeActivity.class, null, DetailWebViewActivity.class, BoBingHomePageActivity.class,
            BoBingAdLinkActivity.class, MyHuibiActivity.class, CoinExchange.class, CoinDesc.class,
            LotteryHomePageActivity.class, LotteryDealersDetialActivity.class, LotteryMainActivity.class,
            ShowPutianCampaignActivityNew.class, CoinExchange.class, ShowPutianZhuantiActivity.class, null,
            GameActivity.class, MyAttentActivity.class, PersonalCenterPrivateLetterActivity.class,
            InviteFriendActivity.class, OnlineStorePopularizeActivity.class, AccountSettings.class};
    /**
     * For these codes a null user, or a user whose id is 0, is sent to Login instead.
     */
    private static final List<Integer> LOGIN_GATED = Arrays.asList(8, 11, 13, 14, 15, 17, 20, 24, 25, 26, 28);

    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough to launch from; started intents are read from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.user = null;
        App.isNewVersion = true;
        App.targetTab = -1;
    }

    @After
    public void tearDown() {
        App.user = null;
        App.isNewVersion = true;
        App.targetTab = -1;
    }

    /**
     * Uses a fixed link URL and title for every module and returns only the first started screen's
     * class, or null when nothing started.
     */
    private Class<?> open(int module, int relationId, boolean backToMain) throws Exception {
        AppUtils.jumpToModule(activity, module, relationId, "http://127.0.0.1:1/page", "标题", null, null, backToMain);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private static UserBO user(int id) {
        UserBO user = new UserBO();
        user.setUserId(id);
        return user;
    }

    @Test
    public void eachModuleOpensItsScreenAndGatedOnesOpenLoginWhenLoggedOut() throws Exception {
        for (int module = 0; module < SCREENS.length; module++) {
            App.user = null;
            assertEquals("module " + module, LOGIN_GATED.contains(module) ? Login.class : SCREENS[module], open(module, 7, false));
            // A user with id 0 is treated like no user at all.
            App.user = user(0);
            assertEquals("module " + module, LOGIN_GATED.contains(module) ? Login.class : SCREENS[module], open(module, 7, false));
            App.user = user(3);
            assertEquals("module " + module, SCREENS[module], open(module, 7, false));
            // After the logged-in call no extra intent is left, so each call started at most one
            // screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void oldVersionOpensTheOldScreens() throws Exception {
        App.isNewVersion = false;
        // In the old version codes 0 to 4 open a list screen without an id (0) and a detail screen
        // with id 7.
        Class<?>[] lists = {Home.class, TabMain.class, TabMain.class, TabMain.class, TabStore.class};
        Class<?>[] details = {Home.class, DiscountInfo.class, GrouponInfo.class, ActiveInfo.class, TabStore.class};
        for (int module = 0; module < lists.length; module++) {
            assertEquals("module " + module, lists[module], open(module, 0, false));
            assertEquals("module " + module, details[module], open(module, 7, false));
        }
        // Code 7 also depends on the id, and code 9 opens TabMain here although it opens nothing
        // in the new version.
        assertEquals(TabMain.class, open(7, 0, false));
        assertEquals(CoinChartsInfo.class, open(7, 7, false));
        assertEquals(TabMain.class, open(9, 7, false));
    }

    @Test
    public void moduleBranches() throws Exception {
        // Codes outside the table: -1, 22 (null entry), 29 (one past the end) and 100.
        for (int module : new int[]{-1, 22, 29, 100}) {
            assertNull("module " + module, open(module, 7, false));
        }
        // In the new version a store, chart or topic without an id opens nothing
        assertNull(open(4, 0, false));
        assertNull(open(7, 0, false));
        assertNull(open(21, 0, false));

        // Questions and posts without an id go back to their tab of the main window
        assertEquals(MainActivity.class, open(5, 0, false));
        assertEquals(1, App.targetTab);
        assertEquals(MainActivity.class, open(6, 0, false));
        assertEquals(0, App.targetTab);

        // Back to the main window first, then the detail with the question id
        App.targetTab = -1;
        // With backToMain set, the detail is started first and MainActivity second, as the queue
        // order below shows; the question goes in the extra "data" as a QuestionBO with id 7.
        AppUtils.jumpToModule(activity, 5, 7, null, null, null, null, true);
        assertEquals(1, App.targetTab);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiPutianDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, ((QuestionBO) detail.getSerializableExtra("data")).getId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relativeDateAcrossHours() {
        // A zone where it is now about 12:30, so that 10:45 the same day lies 1 h 45 min back.
        long minutesNow = (System.currentTimeMillis() / 60000) % (24 * 60);
        // Minutes to add to UTC so local time is 12:30, folded into −720 to 719; for example at
        // 15:00 UTC, 750 − 900 = −150, then (−150 + 2160) % 1440 = 570, minus 720 = −150, so
        // GMT-02:30.
        long offset = ((12 * 60 + 30 - minutesNow) % (24 * 60) + 36 * 60) % (24 * 60) - 12 * 60;
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(zone);
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
            // The input is the day as yyyy.MM.dd plus " 10:45"; 105 minutes back, and the expected
            // text names 2 hours.
            assertEquals("2小时前", AppUtils.formatRelativeDate(day.format(new java.util.Date()) + " 10:45"));
        } finally {
            // The default zone is global to the JVM, so it is restored even if the assertion
            // fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void qrCodeAndRichTextLinks() {
        // Asks for a 120 by 120 bitmap for the URL.
        android.graphics.Bitmap qr = AppUtils.createQrCode("http://127.0.0.1/invite?u=1", 120, 120);
        assertEquals(120, qr.getWidth());
        int black = 0;
        // Counts black pixels along the middle row, y = 60.
        for (int x = 0; x < 120; x++) {
            if (qr.getPixel(x, 60) == android.graphics.Color.BLACK) black++;
        }
        assertTrue(black > 10 && black < 110); // modules across the middle row, with white between

        android.widget.LinearLayout box = new android.widget.LinearLayout(activity);
        // Markup <jump{json}>label</jump> becomes a link on the label; module 10 maps to
        // DetailWebViewActivity and link_url becomes its "url" extra.
        AppUtils.addRichTextView(activity, box, "去看<jump{\"module\":10,\"relation_id\":0,\"link_url\":\"http://127.0.0.1/a\"}>活动</jump>吧", 14);
        android.widget.TextView text = (android.widget.TextView) box.getChildAt(0);
        // The markup is removed from the shown text, leaving only the label inside it.
        assertEquals("去看活动吧", text.getText().toString());
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Clicking the first link span must start the web screen.
        links[0].onClick(text);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", web.getStringExtra("url"));
    }
}
