/*
 * Robolectric tests that drive the question-and-answer tab of MainActivity and its posting screens
 * against the in-process test backend. setUp takes the shared BackendServer and calls prepare,
 * which resets static app state, stores a user's login so start() can log in, grants permissions
 * and registers Media with two freshly written PNGs. Each test seeds questions through ask or
 * straight into server.store, then follows each started intent by building the next activity
 * itself from the recorded Intent. Waits go through TestBackend.await with a condition, and
 * tearDown empties the stored questions so counts such as two stored questions hold in every test.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.calmevio.zhiputianapp.activity.photoalbumshow2.PhotoAlbumShowActivity;
import com.calmevio.zhiputianapp.activity.PostAskOrNews;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianAnwserDetailActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianPostQuestionActivity;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.commonlibrary.widget.recyclerviewwithfooter.LoadMoreText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the casts of values read from the store's maps, such as the answers list cast to
 * List<Object> when an answer is added.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ZhiPTFragmentTest {

    /** The device's images as MediaStore lists them: files the test writes. */
    public static class Media extends ContentProvider {
        /**
         * Shared by every test: prepare clears it before adding, so each test starts with exactly
         * two paths, in the order they were written.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The uri, selection, arguments and sort are ignored, and each row is the path
            // followed by a number that counts down from the list size, so two paths give rows
            // (photo0, 2) and (photo1, 1). MatrixCursor.addRow throws IllegalArgumentException
            // unless the projection has exactly two columns.
            for (int i = 0; i < paths.size(); i++) cursor.addRow(new Object[]{paths.get(i), paths.size() - i});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert gives null and delete and update report zero rows, so the
            // visible images change only through paths.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The same server object serves every test, so its store keeps data between tests unless
     * tearDown or the test itself removes it.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        prepare(server);
    }

    /** A user whose credentials are remembered, as Login leaves them, and two images on the device. */
    public static void prepare(BackendServer server) throws Exception {
        // Butter Knife's debounced clicks are switched on again by a runnable on the main looper;
        // a test that ended before it ran leaves them off for the next one
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is not public and is static, hence setAccessible before the write and a null
        // target in setBoolean.
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        Application app = RuntimeEnvironment.getApplication();
        // Clears static state an earlier test may have left: the target tab, the photo selection
        // and the logged-in user, so start() has to log in again from the saved credentials.
        App.targetTab = -1;
        SelectedPhotos.paths.clear();
        App.user = null;
        // The number grows with the user count, so every call registers a new account: with 3
        // stored users the phone is 13900001003.
        String phone = "1390000" + (1000 + server.store.users.size());
        Map<String, Object> user = server.store.newUser(phone, "asker" + phone, PasswordEncoder.encode("pw123a"));
        // Round-tripping the public user through JSON yields a UserBO shaped as the app parses one
        // from the server.
        TencentTokenStore.saveUser(app, JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class), true);
        TencentTokenStore.saveUserName(app, phone);
        TencentTokenStore.savePassword(app, "pw123a");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The authority "media" is the one MediaStore uses, so MediaStore queries from the photo
        // picker reach Media.query.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.paths.clear();
        // Two images, photo0 and photo1, each with its own colour, so the two files are distinct.
        for (int i = 0; i < 2; i++) Media.paths.add(image("photo" + i, 0xff208bdd + i));
    }

    @After
    public void tearDown() {
        // Only questions are cleared here; the picture-post test removes its own post from
        // server.store.posts.
        TestBackend.endStartupThreads();
        server.store.questions.clear();
    }

    /** A PNG of one colour, written as a photo on the device. */
    public static String image(String name, int colour) throws IOException {
        // Files go in the cache directory under a fixed name, so each call to prepare overwrites
        // the previous test's images.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Posts a question as the app sends one, without the screen. */
    private void ask(String content, int reward) {
        // Builds the same parameters the ask screen sends and uploads them encoded with
        // RequestCodec; tests read server.store.questions straight after this call, so the
        // question must be stored by the time it returns.
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("rewards", reward);
        params.put("seq", content);
        JsonUtil.upload(ApiClient.buildUrl(ServiceInterface.postQuestion), RequestCodec.encode(ServiceInterface.postQuestion, params), new HashMap<>());
    }

    /** The main window, once it has logged the remembered user in. */
    public static MainActivity start() {
        // setup() runs the activity through create, start and resume; the wait then lasts until
        // the credentials saved by prepare have logged the user in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> !App.needLogin());
        return main;
    }

    private static MainActivity openQaTab(MainActivity main) {
        // The list view exists only once the tab's fragment is attached, so its presence is polled
        // rather than read right after the click.
        main.findViewById(R.id.nav_item_discover).performClick();
        TestBackend.await(() -> main.findViewById(R.id.zhiputian_listview) != null);
        return main;
    }

    private static ListView list(Activity main) {
        // getRefreshableView returns the inner ListView, whose positions include the header and
        // footer rows.
        return ((PullToRefreshListView) main.findViewById(R.id.zhiputian_listview)).getRefreshableView();
    }

    /** The questions shown, as the list's adapter holds them (header and footer left out). */
    private static List<String> shown(Activity main) {
        List<String> contents = new ArrayList<>();
        ListView list = list(main);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Header and footer rows are not QuestionBO items, so the instanceof check leaves them
            // out.
            if (item instanceof QuestionBO) contents.add(((QuestionBO) item).getContent());
        }
        return contents;
    }

    private static void awaitShown(Activity main, int count) {
        // Waits for an exact count, so a list that later grows past count would not match.
        TestBackend.await(() -> shown(main).size() == count);
    }

    private static void pickInPopup(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.zhi_popu_listview);
        // The index is passed as the view's position and as its id; getChildAt only returns a row
        // that has been laid out, so position must be a visible row.
        items.performItemClick(items.getChildAt(position), position, position);
    }

    private ActivityController<ZhiPutianPostQuestionActivity> openAskScreen(MainActivity main) {
        // The add icon opens a menu, and its post-question entry starts the ask screen for a
        // result; that screen is then built here from the recorded intent.
        main.findViewById(R.id.zhiputian_add_iv).performClick();
        main.findViewById(R.id.post_questionanswer_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ZhiPutianPostQuestionActivity.class, intent).setup();
    }

    @Test
    public void askAQuestionWithAPickedPhotoAndSeeItAtTheTop() {
        MainActivity main = start();
        // One question exists beforehand, so after posting the store holds two and the new one
        // sits at index 1.
        ask("older question", 1);
        openQaTab(main);
        awaitShown(main, 1);
        ActivityController<ZhiPutianPostQuestionActivity> asking = openAskScreen(main);
        ZhiPutianPostQuestionActivity screen = asking.get();
        ((EditText) screen.findViewById(R.id.edit_con)).setText("Where to eat lychees?");

        screen.findViewById(R.id.tack_photo_iv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        PhotoAlbumShowActivity picker = Robolectric.buildActivity(PhotoAlbumShowActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        grid.performItemClick(null, 0, 0);
        // The second pick is refused with a toast, so only photo0 stays selected, as the later
        // check of SelectedPhotos confirms.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.photo_done_btn).performClick();
        assertTrue(picker.isFinishing());
        // Pausing and resuming the ask screen replays returning to it from the finished picker,
        // after which SelectedPhotos holds only photo0.
        asking.pause().resume();
        assertEquals(Media.paths.subList(0, 1), SelectedPhotos.paths);

        screen.findViewById(R.id.post_btn_iv).performClick();
        TestBackend.await(() -> server.store.questions.size() == 2);
        Map<String, Object> stored = server.store.questions.get(1);
        assertEquals("Where to eat lychees?", stored.get("content"));
        assertEquals(1, ((List<?>) stored.get("images")).size());
        assertEquals(App.user.getUserId(), ((Number) stored.get("author_id")).intValue());
        // The list must refresh to show both questions with the new one first, and posting must
        // empty the shared photo selection.
        TestBackend.await(() -> shown(main).size() == 2 && shown(main).get(0).equals("Where to eat lychees?"));
        assertTrue(SelectedPhotos.paths.isEmpty());
    }

    @Test
    public void searchSortFilterAndPageTheQuestions() {
        MainActivity main = start();
        // Even numbers get "lychee", odd numbers get "tea", and each reward equals its number
        // except question 5, which gets 50.
        for (int i = 1; i <= 12; i++) ask((i % 2 == 0 ? "lychee " : "tea ") + i, i == 5 ? 50 : i);
        // Index 2 is the third question asked, "tea 3", which becomes the only one with
        // questionState 1.
        server.store.questions.get(2).put("questionState", 1);
        openQaTab(main);
        // The first page holds ten questions, with the newest, "lychee 12", at the top.
        awaitShown(main, 10);
        assertEquals("lychee 12", shown(main).get(0));
        // The first footer click loads the last two; the second finds none and the footer text
        // becomes NO_MORE.
        list(main).findViewById(R.id.list_footer).performClick();
        awaitShown(main, 12);
        list(main).findViewById(R.id.list_footer).performClick();
        TestBackend.await(() -> LoadMoreText.NO_MORE.equals(((android.widget.TextView) list(main).findViewById(R.id.listview_foot_more_tv)).getText().toString()));

        main.findViewById(R.id.sort_layout).performClick();
        // Sort option 2 brings "tea 5", the question with reward 50, to the top and returns to a
        // first page of ten.
        pickInPopup(2);
        TestBackend.await(() -> shown(main).size() == 10 && shown(main).get(0).equals("tea 5"));

        main.findViewById(R.id.question_state_layout).performClick();
        // State option 2 leaves only "tea 3", the one question whose state was set above.
        pickInPopup(2);
        TestBackend.await(() -> shown(main).equals(java.util.Collections.singletonList("tea 3")));
        // State option 0 removes the filter, so the first page is back to ten.
        pickInPopupAfter(main, R.id.question_state_layout, 0);
        awaitShown(main, 10);

        EditText search = main.findViewById(R.id.zhiputian_search_title_edit);
        search.setText("lychee");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "lychee" matches the six even-numbered questions, 2 through 12.
        TestBackend.await(() -> shown(main).size() == 6 && shown(main).stream().allMatch(s -> s.startsWith("lychee")));
    }

    private static void pickInPopupAfter(Activity main, int anchor, int position) {
        main.findViewById(anchor).performClick();
        pickInPopup(position);
    }

    @Test
    public void emptyQuestionAndEmptySearchAreRefusedAndAHalfWrittenOneAsksFirst() {
        MainActivity main = openQaTab(start());
        EditText search = main.findViewById(R.id.zhiputian_search_title_edit);
        // Searching with an empty box is refused with a toast and sends no query.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ZhiPutianPostQuestionActivity screen = openAskScreen(main).get();
        // Posting with no description is refused, and nothing reaches the store.
        screen.findViewById(R.id.post_btn_iv).performClick();
        assertEquals("描述不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.questions.isEmpty());

        ((EditText) screen.findViewById(R.id.edit_con)).setText("12");
        // a reward too long for an int is over the limit too
        ((EditText) screen.findViewById(R.id.money)).setText("99999999999");
        screen.findViewById(R.id.post_btn_iv).performClick();
        assertEquals("悬赏惠币不能大于100", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.questions.isEmpty());
        // The back button on a screen with unsaved text opens a dialog and leaves the screen open.
        screen.findViewById(R.id.left_titlebar_layout).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void openAQuestionAndOneOfItsAnswers() {
        MainActivity main = start();
        ask("Best tea in town?", 3);
        Map<String, Object> answer = new HashMap<>();
        // The answer is added straight into the stored question's answers list, with the current
        // user as its author.
        answer.put("answerId", 71);
        answer.put("userId", App.user.getUserId());
        answer.put("content", "The one by the river");
        ((List<Object>) server.store.questions.get(0).get("answers")).add(answer);
        openQaTab(main);
        awaitShown(main, 1);
        // Position 1 is the question, because position 0 holds a row that is not a question.
        list(main).performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ZhiPutianDetailActivityNew detail = Robolectric.buildActivity(ZhiPutianDetailActivityNew.class, open).setup().get();
        ListView answers = detail.findViewById(R.id.answer_listview);
        TestBackend.await(() -> answers.getCount() == 1);
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.question_detail_tv)).getText().toString().startsWith("Best tea in town?"));
        answers.performItemClick(null, 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The detail screen passes the answer's id as the int extra "data", which the answer
        // screen then loads.
        assertEquals(71, next.getIntExtra("data", 0));
        ZhiPutianAnwserDetailActivityNew shown = Robolectric.buildActivity(ZhiPutianAnwserDetailActivityNew.class, next).setup().get();
        TestBackend.await(() -> ((android.widget.TextView) shown.findViewById(R.id.plain_content_tv)).getText().toString().contains("The one by the river"));
    }

    @Test
    public void postAPictureShowWithAPickedPhoto() {
        start();
        // With iswenda set to 1, this screen saves its result to server.store.posts, as the checks
        // below show.
        Intent intent = new Intent(app, PostAskOrNews.class).putExtra("iswenda", 1);
        ActivityController<PostAskOrNews> posting = Robolectric.buildActivity(PostAskOrNews.class, intent).setup();
        PostAskOrNews screen = posting.get();
        ((EditText) screen.findViewById(R.id.edit_tv)).setText("Harbour at dusk");
        ((EditText) screen.findViewById(R.id.edit_con)).setText("Taken tonight");
        screen.findViewById(R.id.post_btn_iv).performClick();
        // Posting without a picture is refused with a toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.select_picture_iv).performClick();
        PhotoAlbumShowActivity picker = Robolectric.buildActivity(PhotoAlbumShowActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.photo_done_btn).performClick();
        posting.pause().resume();
        screen.findViewById(R.id.post_btn_iv).performClick();
        // A successful post finishes the screen with RESULT_OK and empties the shared photo
        // selection.
        TestBackend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, Object> post = server.store.posts.get(server.store.posts.size() - 1);
        assertEquals("Harbour at dusk", post.get("title"));
        assertEquals(1, ((List<?>) post.get("images")).size());
        assertTrue(SelectedPhotos.paths.isEmpty());
        // The post is removed here because tearDown clears only the stored questions.
        server.store.posts.remove(post);
    }
}
