/*
 * Robolectric tests that drive video posting and playback end to end against a local test backend
 * whose in-memory store is both seeded and inspected. Each posting test logs a user in by writing
 * the store and the App statics directly, builds a video file whose length, size and frames are
 * registered with Robolectric's media shadows, and passes it through the recorder's content picker
 * into the edit screen. Submitting is detected through PublishVideoEvent, which reaches the
 * published list because setUp registers this instance on the default EventBus and tearDown
 * unregisters it. The last two tests move a playing video into the full-screen group and back, and
 * drag on the controls to change the volume.
 */
package com.calmevio.zhiputianapp.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.TestBackend;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.user.MyVideoActivity;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.commonlibrary.util.event.PublishVideoEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the shared backend returned by TestBackend.get, so data written by earlier
 * tests stays in its store.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoTest {

    /**
     * Backend whose store the tests fill with users, posts and files, and later read to check what
     * the app uploaded.
     */
    private BackendServer server;
    private Context context;
    /**
     * Every PublishVideoEvent posted while a test runs, in arrival order; a submit counts as done
     * once this list is non-empty.
     */
    private final List<PublishVideoEvent> published = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestBackend.get();
        context = RuntimeEnvironment.getApplication();
        // Both statics are reset to -1 before each test so a value set elsewhere does not carry
        // over into MainActivity.
        App.targetTab = -1;
        App.targetHomePage = -1;
        // Without this registration onPublish gets no events; tearDown unregisters so later posts
        // do not reach a finished test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Runs after unregistering; the first test also calls it right after building
        // MainActivity.
        TestBackend.endStartupThreads();
    }

    /**
     * No thread mode is given, so EventBus calls this on whichever thread posts the event.
     */
    @Subscribe
    public void onPublish(PublishVideoEvent event) {
        published.add(event);
    }

    /** A user logged in with remembered credentials, as Login leaves them. */
    private void logIn(String phone) {
        // The account is created directly in the store with the password already passed through
        // PasswordEncoder, the same form a login request carries.
        Map<String, Object> user = server.store.newUser(phone, "v" + phone, PasswordEncoder.encode("pw123a"));
        // Round-trips the store's public user map through JSON, so App.user is a UserBO in the
        // shape the server returns.
        App.user = JsonUtil.fromJson(JsonUtil.toJson(server.store.publicUser(user)), UserBO.class);
        App.sessionKey = server.store.newSession(user);
        // The saved password is the one the account was created with, so stored credentials and
        // the store agree.
        TencentTokenStore.saveUser(context, App.user, true);
        TencentTokenStore.saveUserName(context, phone);
        TencentTokenStore.savePassword(context, "pw123a");
    }

    /**
     * A 6-second portrait video file; the device's decoder (Robolectric's) is told its size, length
     * and the frames at the times the edit screen samples.
     */
    private File makeVideo() throws IOException {
        // nanoTime makes each path distinct, so shadow metadata for one clip never mixes with
        // another; the second test makes two clips.
        File file = new File(context.getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 20000 zero bytes; the content is never decoded, only its length is later compared
            // with the uploaded file.
            out.write(new byte[20000]);
        }
        String path = file.getPath();
        // 6000 ms long and 360 by 640, taller than wide.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        // Six frames, red channel 40 * i, so each frame has a different colour (0, 40, … 200).
        for (int i = 0; i < 6; i++) {
            Bitmap frame = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40 * i, 0, 0));
            // The time is computed in milliseconds, then multiplied by 1000 into the microseconds
            // getFrameAtTime uses; for i = 3, 3/6 of 6000 ms gives 3000 ms, so 3,000,000 µs.
            ShadowMediaMetadataRetriever.addFrame(path, (long) (6000 * (i * 1.0f / 6)) * 1000, frame);
        }
        // Lets MediaPlayer prepare the same path with a 6000 ms duration and a preparation delay
        // of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        return file;
    }

    /** Idles until the condition holds; the frames are taken and saved on a worker thread. */
    private static void awaitLong(java.util.concurrent.Callable<Boolean> condition) {
        // Up to five TestBackend.await attempts: the first four AssertionErrors are swallowed and
        // the fifth is rethrown, so the wait lasts about five times one await's limit.
        for (int i = 0; i < 5; i++) {
            try {
                TestBackend.await(condition);
                return;
            } catch (AssertionError e) {
                if (i == 4) throw e;
            }
        }
    }

    /** Next started activity (for result or not) of that class. */
    private static Intent nextStarted(Activity from, Class<?> screen) {
        // Pops started intents in order and discards those for other screens; a match returns at
        // once, leaving later intents queued, and null means none matched.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r;
             (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            // Intents without a component, such as an implicit picker, are skipped.
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(screen.getName())) return r.intent;
        }
        return null;
    }

    /** The recorder as ZhiPTFragment opens it; the user picks the file; the edit screen it opens. */
    private PostVideoEditActivity pickAndEdit(File video) {
        // A bare explicit intent, used when the test does not start the recorder through the
        // publish chooser.
        return pickAndEdit(video, new Intent(context, DroidShortVideoActivity.class));
    }

    private PostVideoEditActivity pickAndEdit(File video, Intent recorderIntent) {
        // setup() takes the recorder through create, start and resume; the picker it launches for
        // result is read on the next line.
        DroidShortVideoActivity recorder = Robolectric.buildActivity(DroidShortVideoActivity.class, recorderIntent).setup().get();
        Intent pick = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the clip's file Uri as the picked content.
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The recorder may finish in a later task, so this waits instead of checking at once.
        TestBackend.await(recorder::isFinishing);
        Intent edit = shadowOf(recorder).getNextStartedActivity();
        assertEquals(PostVideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(recorder.isFinishing());
        // The edit screen is built from the very intent the recorder started, so that intent's
        // extras reach it.
        return Robolectric.buildActivity(PostVideoEditActivity.class, edit).setup().get();
    }

    private static void submit(PostVideoEditActivity edit) {
        ArrayList<View> found = new ArrayList<>();
        // Finds the submit control by its visible label instead of by id; the first match in the
        // tree is clicked.
        edit.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void pickAVideoChooseAFrameAsCoverPublishAndItUploadsIntoTheFeed() throws IOException {
        // The controller is kept, not just the activity, so home can be paused, stopped and
        // restarted around the edit flow.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.endStartupThreads();
        MainActivity main = home.get();
        TestBackend.await(() -> main.findViewById(R.id.show_main_pulltorefreshlistview) != null);
        logIn("13900000901");
        // the publish chooser (the "+" of the Q&A tab), "video", with the camera and storage allowed
        main.findViewById(R.id.nav_item_discover).performClick();
        TestBackend.await(() -> main.findViewById(R.id.zhiputian_add_iv) != null);
        main.findViewById(R.id.zhiputian_add_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // Butter Knife takes one click per main-loop turn
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.post_video_layout).performClick();
        // The recorder intent comes from the chooser, so whatever extras the chooser put on it
        // reach pickAndEdit.
        Intent recorder = nextStarted(main, DroidShortVideoActivity.class);
        // Home goes to the background while the recorder and edit screens are in front; it is
        // restarted after submitting.
        home.pause().stop();
        File video = makeVideo();
        PostVideoEditActivity edit = pickAndEdit(video, recorder);

        // Opening cover editing starts taking frames; the list shows all six only after the worker
        // thread has saved them, hence awaitLong.
        edit.findViewById(R.id.edit_cover_tv).performClick();
        RecyclerView covers = (RecyclerView) edit.findViewById(R.id.recyclerview);
        awaitLong(() -> covers.getVisibility() == View.VISIBLE && covers.getAdapter().getItemCount() == 6);
        // The RecyclerView has no children until it is measured and laid out: exactly 720 px wide,
        // up to 2000 px tall.
        covers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        covers.layout(0, 0, 720, 2000);
        // Picks the third cover in the list, index 2.
        covers.getChildAt(2).performClick();
        ((EditText) edit.findViewById(R.id.title_et)).setText("  海边日落 ");
        // The title was typed with spaces around it; the stored post's title is later expected
        // without them.
        submit(edit);
        // Submitting only publishes the event and returns to MainActivity; the upload itself runs
        // later on the home page.
        TestBackend.await(() -> !published.isEmpty());
        assertEquals(MainActivity.class.getName(), nextStarted(edit, MainActivity.class).getComponent().getClassName());

        // back on the home tab, the video page uploads the cover and the video with its progress
        home.restart().resume();
        // A one-element array lets the lambda hand back the view it found, since a lambda can only
        // capture effectively final locals.
        View[] shown = {null};
        // visibleView is used because only the upload banner that is actually on screen counts.
        TestBackend.await(() -> (shown[0] = visibleView(main.getWindow().getDecorView(), R.id.ll_post_video)) != null);
        View uploading = shown[0];
        View page = uploading;
        while (page.findViewById(R.id.show_main_pulltorefreshlistview) == null) page = (View) page.getParent();
        // Climbs from the banner to the ancestor page holding the feed list, then takes that
        // page's progress bar.
        RoundCornerProgressBar bar = (RoundCornerProgressBar) page.findViewById(R.id.progress_bar_post_video_loading);
        float progress = 0;
        // Runs main-looper tasks while the banner is visible, for at most 20 s of wall time,
        // keeping the highest progress seen because only the peak is asserted.
        for (long end = System.currentTimeMillis() + 20000; uploading.getVisibility() == View.VISIBLE; ) {
            assertTrue("upload timed out", System.currentTimeMillis() < end);
            // Runs a task only when one is queued; otherwise the loop spins until a background
            // thread posts more.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            progress = Math.max(progress, bar.getProgress());
        }
        assertEquals(100f, progress, 0.01f);
        assertEquals("视频上传成功，等待审核中~\n可以到“我的-视频”查看", ShadowToast.getTextOfLatestToast());
        // The newest post is the last entry of the store's list.
        Map<String, Object> post = server.store.posts.get(server.store.posts.size() - 1);
        assertEquals("海边日落", post.get("title"));
        assertEquals(App.user.getUserId(), ((Number) post.get("author_id")).intValue());
        // The path part of the video URL is the key of the store's files map; that entry must hold
        // as many bytes as the clip, 20000.
        assertEquals(video.length(), server.store.files.get(new java.net.URL((String) post.get("video_url")).getPath()).length);

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.show_main_pulltorefreshlistview)).getRefreshableView();
        // Waits for a data row beyond headers and footers; the first data row sits at index
        // getHeaderViewsCount().
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ShowPutianMainBO row = (ShowPutianMainBO) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("海边日落", row.title);
        assertEquals(post.get("video_url"), row.video_url);

        // and it is among my videos on the Me tab
        main.findViewById(R.id.nav_item_user).performClick();
        TestBackend.await(() -> main.findViewById(R.id.video_layout) != null);
        main.findViewById(R.id.video_layout).performClick();
        // MyVideoActivity is built from the intent the Me tab started.
        MyVideoActivity mine = Robolectric.buildActivity(MyVideoActivity.class, nextStarted(main, MyVideoActivity.class)).setup().get();
        RecyclerView videos = mine.findViewById(R.id.recyclerview);
        // The user is new in this test, so exactly one video is expected.
        TestBackend.await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyTitleOrNoVideoIsRefusedAndAddVideoPicksAnother() throws IOException {
        logIn("13900000902");
        PostVideoEditActivity edit = pickAndEdit(makeVideo());
        ((EditText) edit.findViewById(R.id.title_et)).setText("   ");
        // A title of only spaces counts as empty, and nothing is published.
        submit(edit);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // delete the video: submit wants one; "add video" opens the recorder with the title
        ((EditText) edit.findViewById(R.id.title_et)).setText("标题");
        // Deleting asks for confirmation; the latest dialog's confirm button carries it out.
        edit.findViewById(R.id.video_delete_iv).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        submit(edit);
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
        // Neither refused submit posted a PublishVideoEvent.
        assertTrue(published.isEmpty());

        shadowOf(Looper.getMainLooper()).idle(); // Butter Knife takes one click per main-loop turn
        edit.findViewById(R.id.add_video_iv).performClick();
        // The recorder intent must have been started for result, since its answer is later
        // returned to the edit screen with receiveResult.
        Intent add = nextStarted(edit, DroidShortVideoActivity.class);
        DroidShortVideoActivity recorder = Robolectric.buildActivity(DroidShortVideoActivity.class, add).setup().get();
        Intent pick = shadowOf(recorder).getNextStartedActivityForResult().intent;
        File other = makeVideo();
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        TestBackend.await(recorder::isFinishing);
        Intent next = shadowOf(recorder).getNextStartedActivity();
        // The recorder passes the new clip's path and the title typed on the edit screen to the
        // next edit screen, as the extras videoUrl and title.
        assertEquals(other.getPath(), next.getStringExtra("videoUrl"));
        assertEquals("标题", next.getStringExtra("title"));
        // Returns the recorder's own result code to the edit screen as the answer to its request;
        // the edit screen then finishes.
        shadowOf(edit).receiveResult(add, shadowOf(recorder).getResultCode(), null);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theEditScreenPlaysTheVideoFullScreenAndBackReturnsItInline() throws IOException {
        logIn("13900000903");
        PostVideoEditActivity edit = pickAndEdit(makeVideo());
        // Drains pending main-loop tasks before the play click.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.play_iv).performClick();
        FrameLayout fullScreen = (FrameLayout) edit.findViewById(R.id.full_screen_group);
        // Playing moves the video view into the full-screen group as its first child.
        TestBackend.await(() -> fullScreen.getVisibility() == View.VISIBLE);
        SspVideoTextureView video = (SspVideoTextureView) fullScreen.getChildAt(0);
        assertTrue(video.isPlaying());

        // Back leaves full screen instead of closing the activity.
        edit.onBackPressed();
        assertEquals(View.GONE, fullScreen.getVisibility());
        // The same view instance is moved back out of the full-screen group and stays shown and
        // playing.
        assertNotEquals(fullScreen, video.getParent());
        assertTrue(video.isShown());
        assertTrue(video.isPlaying());
    }

    @Test
    public void aFeedVideoPlaysInlineThenFullScreenWhereADragOnTheRightRaisesTheVolume() throws IOException {
        // The author's password is stored as given; this account never logs in.
        Map<String, Object> author = server.store.newUser("13900000904", "v904", "x");
        Map<String, Object> post = new java.util.LinkedHashMap<>();
        // The id is one past the current number of posts.
        post.put("id", server.store.posts.size() + 1);
        post.put("author_id", author.get("userId"));
        post.put("cid", 0);
        post.put("title", "feed video");
        post.put("display_type", 13);
        // The video URL is the backend base URL with /App swapped for the file path, so it points
        // at the files entry added next.
        post.put("video_url", server.baseUrl().replace("/App", "/Uploads/video/feed.mp4"));
        server.store.files.put("/Uploads/video/feed.mp4", new byte[1000]);
        server.store.posts.add(post);
        // Lets MediaPlayer prepare that URL with a 6000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) post.get("video_url")), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> main.findViewById(R.id.show_main_pulltorefreshlistview) != null);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.show_main_pulltorefreshlistview)).getRefreshableView();
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // a tap on the row's video plays it in the row
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ViewGroup videoLayout = (ViewGroup) row.findViewById(R.id.show_item_video_layout);
        videoLayout.performClick();
        // The player sits as the first child of the video layout's first child, where the tap put
        // it.
        SspVideoTextureView video = (SspVideoTextureView) ((ViewGroup) videoLayout.getChildAt(0)).getChildAt(0);
        TestBackend.await(video::isPlaying);

        // a tap on it shows its controls; their full-screen key takes it to full screen
        touch(video, MotionEvent.ACTION_DOWN, 10, 10);
        touch(video, MotionEvent.ACTION_UP, 10, 10);
        row.findViewById(R.id.show_item_full_screen_iv).performClick();
        // The activity's full-screen group must now hold the same video instance.
        FrameLayout fullScreen = (FrameLayout) main.findViewById(R.id.full_screen_group);
        assertEquals(video, fullScreen.getChildAt(0));
        assertTrue(fullScreen.isShown());
        assertTrue(video.isPlaying());

        touch(video, MotionEvent.ACTION_DOWN, 10, 10);
        touch(video, MotionEvent.ACTION_UP, 10, 10);
        View controls = main.findViewById(R.id.media_controller);
        assertEquals(View.VISIBLE, controls.getVisibility());
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 5 makes a raise measurable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // x at three quarters of the screen width is in the right half; 20 moves 10 ms apart drag
        // upward from y 600 to 200, 400 px in total.
        float x = context.getResources().getDisplayMetrics().widthPixels * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        controls.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 600, 0));
        for (int i = 1; i <= 20; i++) {
            controls.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, 600 - 20 * i, 0));
        }
        controls.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, 200, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);

        // Leaving full screen empties the group and puts the video back, so its grandparent is the
        // row's video layout again.
        main.findViewById(R.id.full_screen_image).performClick();
        assertEquals(0, fullScreen.getChildCount());
        assertTrue(video.getParent().getParent() == videoLayout);
    }

    /**
     * Depth-first search: a view is checked before its children, and the first one with the id
     * that is actually shown is returned.
     */
    private static View visibleView(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = visibleView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Dispatches a single-pointer event whose down time and event time are both now, with no meta
     * state.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
