/*
 * Runs the lottery screens end to end against the shared test backend. setUp registers a user and
 * saves their credentials with TencentTokenStore, so MainActivity logs in by itself. openLottery
 * waits for that session, routes to module 18 and waits for two stores. The tests cover the
 * auto-advancing, wrapping ad banner and opening a store. They also cover answering a store's
 * questionnaire for a prize, that prize appearing in the prize list, and a store refusing a second
 * answer. Probe subclasses record the ad indices the dealer screens report. App.user and
 * App.sessionKey are static, so they are cleared before and after each test.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.GuideGallery;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    private BackendServer server;
    private Map<String, Object> user;

    @Before
    public void setUp() {
        server = TestBackend.get();
        App.user = null;
        App.sessionKey = null;
        // a registered user whose credentials are remembered: the main window logs in at start
        String phone = "139" + (10000000 + System.nanoTime() % 90000000L);
        // The store keeps the encoded password, while savePassword below keeps the raw "pw123a".
        // The two literals must stay the same, or the automatic login at start-up fails and
        // openLottery waits in vain.
        user = server.store.newUser(phone, "u" + phone, PasswordEncoder.encode("pw123a"));
        Context context = RuntimeEnvironment.getApplication();
        TencentTokenStore.saveUser(context, JsonUtil.fromJson(JsonUtil.toJson(Store.publicUser(user)), UserBO.class), true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
    }

    @After
    public void tearDown() {
        TestBackend.endStartupThreads();
        App.user = null;
        App.sessionKey = null;
    }

    /** From the main window through the module router: the lottery screen (module 18). */
    private LotteryMainActivity openLottery() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity logs in in the background. Routing before the session exists would run the
        // lottery screen logged out.
        TestBackend.await(() -> App.sessionKey != null);
        AppUtils.jumpToModule(main, 18, 0, "", "", null, null, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LotteryMainActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the screen from the router's own intent, so any extras the router set reach it.
        LotteryMainActivity lottery = Robolectric.buildActivity(LotteryMainActivity.class, intent).setup().get();
        ListView stores = (ListView) lottery.findViewById(R.id.store_lv);
        TestBackend.await(() -> stores.getAdapter().getCount() == 2);
        return lottery;
    }

    /**
     * Takes the last intent started by from, checks that it targets screen, and builds that screen
     * with the same intent. It fails if from started some other screen.
     */
    private <T extends android.app.Activity> T openNext(android.app.Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void adBannersLoopAndStoreLogosOpenTheirStore() {
        LotteryMainActivity lottery = openLottery();
        GuideGallery gallery = (GuideGallery) lottery.findViewById(R.id.ad_gallery);
        TestBackend.await(() -> gallery.getAdapter() != null);
        // The ad list is static on the adapter, so the test reads it without going through the
        // gallery.
        assertEquals(2, LotteryAdAdapter.items.size());
        // the banner moves on by itself, and wraps past the last ad
        int first = gallery.getSelectedItemPosition();
        // Advances the main looper's clock. As the next assertion shows, 3050 ms gives exactly one
        // automatic step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3050));
        assertEquals(first + 1, gallery.getSelectedItemPosition());
        // Adapter positions beyond the ad count map back by modulo. With 2 ads, position first+2
        // returns items.get(first % 2), which is the same object as at position first.
        AdBO wrapped = (AdBO) gallery.getAdapter().getItem(first + 2);
        assertSame(LotteryAdAdapter.items.get(first % 2), wrapped);

        ListView stores = (ListView) lottery.findViewById(R.id.store_lv);
        // Row 1 leads to store_id 2, checked next.
        shadowOf(stores).performItemClick(1);
        LotteryDealersDetialActivity store = openNext(lottery, LotteryDealersDetialActivity.class);
        assertEquals(2, store.getIntent().getIntExtra("store_id", 0));
        // The description arrives asynchronously, so the test waits for non-empty text.
        TestBackend.await(() -> ((TextView) store.findViewById(R.id.store_desc_tv)).getText().length() > 0);
    }

    @Test
    public void answeringAStoreQuestionnaireGivesItsPrize() {
        LotteryMainActivity lottery = openLottery();
        shadowOf((ListView) lottery.findViewById(R.id.store_lv)).performItemClick(0);
        LotteryDealersDetialActivity store = openNext(lottery, LotteryDealersDetialActivity.class);
        Button answer = (Button) store.findViewById(R.id.answer_btn);
        // The answer button only becomes enabled once the store's data has loaded.
        TestBackend.await(answer::isEnabled);
        answer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup questions = (ViewGroup) dialog.findViewById(R.id.question_ll);
        assertEquals(2, questions.getChildCount());

        // one question left unanswered: refused, the dialog stays
        RadioGroup first = (RadioGroup) questions.getChildAt(0).findViewById(R.id.answer_sheet_rg);
        // Answers only the first of the two questions, so the submit below must be refused.
        first.getChildAt(0).performClick();
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("需全部回答才能提交哦", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        RadioGroup second = (RadioGroup) questions.getChildAt(1).findViewById(R.id.answer_sheet_rg);
        second.getChildAt(0).performClick();
        dialog.findViewById(R.id.submit_btn).performClick();
        assertFalse(dialog.isShowing());
        // After an accepted submit the button is turned off, which the test waits for before
        // reading the toast.
        TestBackend.await(() -> !answer.isEnabled());
        assertEquals("回答成功，获得卤面一碗", ShadowToast.getTextOfLatestToast());
        // Reads the recorded answers from the map newUser returned, under key "1" for the first
        // store. The expected string reflects the first option chosen in both questions.
        assertEquals("11-111,12-121", ((Map<?, ?>) user.get("_lotteryAnswers")).get("1"));

        // back on the lottery screen, my prizes show it
        LotteryMainActivity again = openLottery();
        // The prize list on a freshly opened lottery screen must now hold the one prize won.
        ListView awards = (ListView) again.findViewById(R.id.award_lv);
        TestBackend.await(() -> awards.getAdapter().getCount() == 1);
        android.view.View row = awards.getAdapter().getView(0, null, awards);
        assertEquals("卤面一碗", ((TextView) row.findViewById(R.id.win_jiangpin)).getText().toString());
        // the store, opened again, takes no second answer
        shadowOf((ListView) again.findViewById(R.id.store_lv)).performItemClick(0);
        LotteryDealersDetialActivity reopened = openNext(again, LotteryDealersDetialActivity.class);
        Button answerAgain = (Button) reopened.findViewById(R.id.answer_btn);
        // The label changes once the store's data reloads. Only then is the disabled state
        // checked.
        TestBackend.await(() -> answerAgain.getText().toString().equals("已答题"));
        assertFalse(answerAgain.isEnabled());
    }

    /** The dealer screens with onAdShown watched (no screen opens them: parts started by Intent). */
    public static class DealersProbe extends LotteryDealersActivity {
        /**
         * A TreeSet sorts the indices and drops repeats, so the string below is "[0, 1]" in
         * whatever order or however often the ads are reported.
         */
        final java.util.Set<Integer> shown = new java.util.TreeSet<>();
        @Override
        public void onAdShown(int index) {
            shown.add(index);
        }
    }

    public static class DealersSignProbe extends LotteryDealersSignActivity {
        final java.util.Set<Integer> shown = new java.util.TreeSet<>();
        @Override
        public void onAdShown(int index) {
            shown.add(index);
        }
    }

    @Test
    public void dealerScreensLoopTheirAdsAndOpenTheAdsModule() {
        // The same checks run for both dealer screens, each through its probe subclass.
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(DealersProbe.class, DealersSignProbe.class)) {
            // Each screen gets an explicit intent naming the probe class, since nothing in the app
            // starts these screens.
            android.app.Activity dealers = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            GuideGallery gallery = (GuideGallery) dealers.findViewById(R.id.ad_gallery);
            TestBackend.await(() -> gallery.getAdapter() != null);
            boolean sign = screen == DealersSignProbe.class;
            // The two screens use different adapter classes, each with its own static list of 2
            // ads.
            assertEquals(sign ? DealersSignAdAdapter.class : DealersAdAdapter.class, gallery.getAdapter().getClass());
            assertEquals(2, (sign ? DealersSignAdAdapter.items : DealersAdAdapter.items).size());
            // two steps on, past the last ad: the banner reports the ads it shows by their wrapped index
            assertEquals(0, gallery.getSelectedItemPosition());
            // 6050 ms gives two automatic steps, so the selection moves from position 0 to 2, one
            // past the last ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6050));
            assertEquals(2, gallery.getSelectedItemPosition());
            // Positions 0, 1 and 2 map to ad indices 0, 1 and 0, so the set holds just 0 and 1.
            assertEquals("[0, 1]", (sign ? ((DealersSignProbe) dealers).shown : ((DealersProbe) dealers).shown).toString());
            // the shown ad wraps to the first, module 16: the lottery home page
            gallery.performItemClick(null, 2, 0);
            // openNext fails unless the click on position 2 started LotteryHomePageActivity.
            openNext(dealers, LotteryHomePageActivity.class);
        }
    }
}
