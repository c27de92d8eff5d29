/*
 * Composes a video post: the user types a title with optional emoji, picks a cover from frames
 * sampled off the main thread, toggles a save option and previews the clip in a PlayVideoFragment
 * whose view can be moved between its inline parent and a full-screen container. initData runs the
 * setup in a fixed order, and the background sampler needs the views and adapter that earlier
 * steps create. The worker thread fills the shared coverPaths list and posts every view update
 * through mainHandler. The frameExtractor lock, together with extractorReleased, keeps onDestroy
 * and the worker apart. Submitting posts a PublishVideoEvent and opens MainActivity, and
 * keyboard-driven layout resizes hide the emoji panel.
 */
package com.calmevio.zhiputianapp.ui.post;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.commonlibrary.util.DensityUtil;
import com.commonlibrary.util.KeyboardUtil;
import com.commonlibrary.util.event.EventBus;
import com.commonlibrary.util.event.PublishVideoEvent;
import com.commonlibrary.widget.TitleBarLayout;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.q;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.emoji.EmojiGridAdapter;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.emoji.EmojiTable;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.ui.PlayVideoFragment;
import com.calmevio.zhiputianapp.ui.main.IndexFragment;
import com.calmevio.zhiputianapp.util.BitmapFileSaver;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.ResizeLayout;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.widget.GridDividerDecoration;
import com.calmevio.zhiputianapp.widget.MediaController;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;
import com.calmevio.zhiputianapp.widget.VolumeBrightnessGestureListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostVideoEditActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PlayVideoFragment.OnVideoReadyListener {


    /**
     * Reads the videoUrl and title extras and then builds the screen; a missing title extra leaves
     * the title field empty.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        videoUrl = getIntent().getStringExtra("videoUrl");
        videoTitle = getIntent().getStringExtra("title");
        resizeLayout = (ResizeLayout) findViewById(R.id.main_layout);
        // Each resize becomes a what=1 message; shrinking from 1800 to 1100 px gives arg1=2, and
        // any growth or equal height gives 1.
        resizeLayout
                .setOnResizeListener(new ResizeLayout.OnResizeListener() {
                    @Override
                    public void onResize(int w, int h, int oldw, int oldh) {
                        // 2 when the layout got shorter (soft keyboard shown), 1 otherwise
                        int change = h < oldh ? 2 : 1;
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = change;
                        messageHandler.sendMessage(msg);
                    }
                });

        // Order matters: initViews creates fullScreenGroup before the fragment receives it, and
        // setupCoverList creates coverAdapter before extractCovers starts a thread that posts
        // notifyDataSetChanged on it.
        initTitleBar();
        initViews();
        initVideoFragment();
        setupCoverList();
        extractCovers();

        titleEt = (EditText) findViewById(R.id.title_et);
        if (!TextUtils.isEmpty(videoTitle)) {
            titleEt.setText(videoTitle);
        }
        // bSaveVideo keeps its default of true when it is not passed.
        saveVideo = getIntent().getBooleanExtra("bSaveVideo", true);
        if (saveVideo) {
            saveSelectIv.setImageResource(R.drawable.check_icon_yes);
        } else {
            saveSelectIv.setImageResource(R.drawable.check_icon_no);
        }

        emojiButton = (Button) findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(this);
        emojiLayout = (RelativeLayout) findViewById(R.id.emoji_layout);
        initEmojiPages();
        initEmojiViewPager();

    }

    @Override
    public void initEvents() {

    }


    /**
     * Reacts only to what=1 with arg1=2, meaning the layout shrank; it hides the emoji panel and
     * restores the emoji icon so the panel and the keyboard are not open together, and every other
     * message is ignored.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 2:
                            emojiLayout.setVisibility(View.GONE);
                            emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                            break;
                        default:
                            break;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public ResizeLayout resizeLayout;
    private TwoButtonInputDialog exitDialog;
    private TwoButtonInputDialog deleteDialog;
    private TextView videoTitleTv;
    private ImageButton fullScreenImage;
    private TextView videoMTv;
    private LinearLayout titleLayout;
    private int videoWidth;
    /**
     * Created in extractCovers. It is also the lock that the worker thread and onDestroy share.
     */
    private q frameExtractor;
    // Guarded by frameExtractor.
    private boolean extractorReleased;
    /**
     * Set only on the main thread by the worker's failure post; it lets the edit-cover screen show
     * a partial grid.
     */
    private boolean coverExtractionFailed;
    private int videoHeight;
    private boolean saveVideo = true;


    @BindView(R.id.edit_cover_tv)
    TextView editCoverTv;


    @BindView(R.id.save_select_iv)
    ImageView saveSelectIv;


    @BindView(R.id.save_select_layout)
    LinearLayout saveSelectLayout;

    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    private PlayVideoFragment videoFragment;


    @BindView(R.id.loading_cover_layout)
    LinearLayout loadingCoverLayout;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;


    /**
     * Stays null until onVideoPrepared, and both full-screen methods return early until then.
     */
    private PLVideoTextureView videoView;
    private FrameLayout fullScreenGroup;
    private EditText titleEt;

    private Button emojiButton;
    private RelativeLayout emojiLayout;
    private ArrayList<GridView> emojiGridViews;
    private ViewPager emojiViewPager;

    private MediaController mediaController;
    private MediaController fullScreenMediaController;
    private GestureDetector gestureDetector;
    private ImageView blurImageView;

    /**
     * Computed as width <= height, so a square clip counts as portrait; it decides between moving
     * the view in place and asking for a new orientation.
     */
    private boolean isPortraitVideo;
    /**
     * The cover sent with the event. It defaults to the first sampled frame and stays null if no
     * frame was saved.
     */
    private String coverPath;

    private String videoUrl;
    private String videoTitle;
    private long videoDuration;
    private CommonAdapter<String> coverAdapter;
    private List<String> coverPaths = new ArrayList<>();
    /**
     * -1 means no grid item shows the check mark.
     */
    private int selectedCoverIndex = -1;
    /**
     * This is the number of frames sampled. The edit-cover screen treats the list as ready only
     * when it holds exactly this many paths, or when extraction has failed.
     */
    private final int maxCoverCount = 6;

    /**
     * Created during activity construction on the main thread, so runnables posted here touch
     * views on the UI thread.
     */
    private Handler mainHandler = new Handler();

    private void setupCoverList() {

        // Two columns, so the six sampled frames fill three rows.
        recyclerview.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerview.addItemDecoration(new GridDividerDecoration(context, R.drawable.shape_recylerview_0dp_divider)); //增加分割线样式
        // The adapter wraps coverPaths itself, so frames added by the worker show up once
        // notifyDataSetChanged runs.
        coverAdapter = new CommonAdapter<String>(context, R.layout.item_post_video_edit, coverPaths) {

            @Override
            protected void convert(ViewHolder holder, String path, int position) {
                bindItem(holder, path, position);
            }

            protected void bindItem(ViewHolder holder, final String path, final int position) {
                try {
                    // A tap makes this frame the cover even when it also clears the check mark, so
                    // coverPath and the checked item can differ.
                    holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            coverPath = path;

                            if (videoFragment != null) {
                                videoFragment.stopPlayback();
                                ImageLoader3.loadBlur(mContext, path, blurImageView, R.drawable.shape_00000000_bg);
                                videoFragment.setCover(path);
                            }

                            ImageLoader3.displayImage(path, videoCoverIv, R.drawable.shape_f1f1f1_bg, R.drawable.shape_f1f1f1_bg);

                            // Tapping the checked item clears the check: with index 2 checked,
                            // tapping 2 gives -1 and tapping 4 gives 4.
                            if (selectedCoverIndex == position) {
                                selectedCoverIndex = -1;
                            } else {
                                int lastSelected = selectedCoverIndex;
                                selectedCoverIndex = position;
                                if (lastSelected == -1 && position == 0) {
                                }
                            }
                            // Rebinds every row so the previously checked item loses its mark.
                            notifyDataSetChanged();
                        }
                    });

                    ImageLoader3.displayImage(path, (ImageView) holder.getView(R.id.iv_image), R.drawable.shape_f1f1f1_bg, R.drawable.shape_f1f1f1_bg);
                    if (selectedCoverIndex == position) { //显示选中状态
                        holder.getView(R.id.cb_selected).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.cb_selected).setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        recyclerview.setAdapter(coverAdapter);
    }

    private void extractCovers() {

        // Shows a thumbnail at once while the frames are still being sampled.
        ImageLoader3.loadVideoThumbnail(context, videoUrl, videoCoverIv);

        // The extractor's e, f and g results are stored as duration, width and height, and the
        // orientation and cover size derive from them.
        frameExtractor = new q(videoUrl);
        videoDuration = frameExtractor.e();
        videoWidth = frameExtractor.f();
        videoHeight = frameExtractor.g();
        isPortraitVideo = videoWidth <= videoHeight;
        final int coverHeight = 194;
        // Scales the cover to a height of 194 while keeping the aspect ratio; for 720x1280 this is
        // 720*194/1280 = 109 after integer division, and both sizes are converted from dp to px
        // for the request.
        final int coverWidth = (videoWidth * coverHeight / videoHeight);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Samples at i/6 of the duration: a 60000 ms clip gives 0, 10000, and so on up
                    // to 50000, so the final sixth is never sampled.
                    for (int i = 0; i < maxCoverCount; i++) {


                        PLVideoFrame frame;
                        // The flag check and the frame request share one lock, so onDestroy cannot
                        // release the extractor between them.
                        synchronized (frameExtractor) {
                            if (extractorReleased) {
                                // Once released, the thread exits without posting, so the loading
                                // view stays as it is.
                                return;
                            }
                            frame = frameExtractor.a((long) (videoDuration * (i * 1.0f / maxCoverCount)), true, DensityUtil.dp2px(activity, coverWidth), DensityUtil.dp2px(activity, coverHeight));
                        }

                        // Saving the bitmap happens outside the lock, so onDestroy waits only for
                        // the frame request and not for file I/O.
                        final String picPath = BitmapFileSaver.save(activity, "videoCover" + System.currentTimeMillis(), frame.h());

                        coverPaths.add(picPath);

                        // The first frame becomes the default cover. Its post goes to the main
                        // thread because it touches views and the fragment.
                        if (i == 0 && videoFragment != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    coverPath = picPath;
                                    ImageLoader3.loadBlur(context, coverPath, blurImageView, R.drawable.shape_00000000_bg);
                                    videoFragment.setCover(coverPath);
                                }
                            });
                        }
                    }

                    // The grid is revealed only after all frames are saved. If any frame throws,
                    // the outer catch ends the loop, this post never runs and the catch shows
                    // whatever was saved.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coverAdapter.notifyDataSetChanged();
                                loadingCoverLayout.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Runs after any earlier first-frame post, because posts on one Handler
                    // execute in order; coverPath is therefore still null here only if that post
                    // never ran.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (coverPath == null && !coverPaths.isEmpty() && videoFragment != null) {
                                    coverPath = coverPaths.get(0);
                                    ImageLoader3.loadBlur(context, coverPath, blurImageView, R.drawable.shape_00000000_bg);
                                    videoFragment.setCover(coverPath);
                                }
                                coverExtractionFailed = true;
                                coverAdapter.notifyDataSetChanged();
                                loadingCoverLayout.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void initViews() {
        // Tapping the blurred backdrop brings up the inline media controller.
        blurImageView = (ImageView) findViewById(R.id.iv_blur);
        blurImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaController.show();
            }
        });
        fullScreenGroup = (FrameLayout) findViewById(R.id.full_screen_group);
        fullScreenGroup.setVisibility(View.GONE);
        mediaController = (MediaController) findViewById(R.id.media_controller);
        ImageButton backImageBtn = (ImageButton) findViewById(R.id.back_image_btn);
        backImageBtn.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        videoTitleTv = (TextView) findViewById(R.id.video_title_tv);
        videoMTv = (TextView) findViewById(R.id.video_M_tv);
        fullScreenImage = (ImageButton) findViewById(R.id.full_screen_image);
        fullScreenImage.setOnClickListener(this);
        // Touches on the controller feed the volume/brightness gesture detector, and onTouch
        // returns false so the controller still gets them.
        mediaController.setOnTouchListener(this);

        gestureDetector = new GestureDetector(new VolumeBrightnessGestureListener(this));

    }

    private void initTitleBar() {


        setTitleBarType(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        setTitleText("发布视频");
        getTitleBar().setRightTextString("提交");

        // Checks run in order: a non-empty trimmed title, then a video, then login. Each failure
        // shows a toast and stops.
        getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
                    showToast("内容不能为空");
                    return;
                }

                if(TextUtils.isEmpty(videoUrl)){
                    showToast("请选择视频");
                    return;
                }

                KeyboardUtil.hideSoftInput(activity);
                if (!isLogin()) {
                    startLogin(11);
                    UiUtil.showToast(activity, "请先登录！");
                    return;
                }

                // The new thread only posts back to mainHandler, so the navigation and event below
                // run on the main thread.
                new Thread(new Runnable() {
                    public void run() {

                        mainHandler.post(new Runnable() {
                                             public void run() {

                                                 // App.targetTab and App.targetHomePage are set
                                                 // before MainActivity starts. The event then carries
                                                 // the trimmed title, coverPath (possibly null) and
                                                 // videoUrl.
                                                 App.targetTab = MainActivity.TAB_HOME;
                                                 App.targetHomePage = IndexFragment.VIDEO_PAGE;
                                                 startActivity(new Intent(activity, MainActivity.class));
                                                 EventBus.post(new PublishVideoEvent(1, titleEt.getText().toString().trim(), coverPath, videoUrl));
                                             }
                                         }
                        );
                    }
                }).start();

            }
        });

    }

    /**
     * Registering this activity as the ready listener is what later triggers onVideoPrepared with
     * the player view and its controller.
     */
    private void initVideoFragment() {

        videoFragment = new PlayVideoFragment();
        videoFragment.setFullScreenGroup(fullScreenGroup);
        videoFragment.setOnVideoReadyListener(this);
        videoFragment.setVideo(videoUrl, "", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.video_frame_layout, videoFragment);
        transaction.commit();
    }

    /**
     * Builds three grid pages. Position 20 on every page, and position 9 on the third page, act as
     * delete keys.
     */
    private void initEmojiPages() {
        emojiGridViews = new ArrayList<GridView>();
        emojiGridViews.clear();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < 3; i++) {
            GridView gv = (GridView) inflater.inflate(R.layout.emoji_gridview, null, false);
            gv.setAdapter(new EmojiGridAdapter(this, i, screenWidth));
            emojiGridViews.add(gv);

            final int emojiKind = i;
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 20 && !(emojiKind == 2 && position == 9)) {

                        // The code index is position plus 20 per page: page 1, position 5 maps to
                        // index 25.
                        String expressionStr = EmojiTable.emojiCodes[position + emojiKind * 20];

                        // The emoji code goes in at the cursor. The whole text is then turned into
                        // spans again, and setText resets the cursor, which is why the selection
                        // is set again afterwards.
                        int start = titleEt.getSelectionStart();
                        titleEt.getText().insert(start, expressionStr);
                        String contentStr = titleEt.getText().toString();
                        SpannableString spannableString = EmojiSpanHelper.toSpannable(context, contentStr, 20);
                        titleEt.setText(spannableString);

                        // move the cursor past the inserted emoji
                        titleEt.setSelection(start + expressionStr.length());
                    }
                    // 点击删除
                    else {
                        String contentStr = titleEt.getText().toString();
                        if (TextUtils.isEmpty(contentStr)) {
                            return;
                        }

                        // Nothing is deleted at position 0 or when the field is empty.
                        int curPos = titleEt.getSelectionStart();
                        if (curPos <= 0) {
                            return;
                        }

                        String subStr = contentStr.substring(0, curPos);

                        // If the text before the cursor ends in ']' and holds a '[', the whole
                        // bracketed code goes: in "ab[xy]" with the cursor at 6 the range 2..6 is
                        // deleted, leaving "ab". Otherwise only one character is deleted.
                        if (subStr.lastIndexOf("]") == subStr.length() - 1 && subStr.lastIndexOf("[") >= 0) {
                            int startEmoj = subStr.lastIndexOf("[");
                            titleEt.getEditableText().delete(startEmoj, curPos);
                        } else {
                            titleEt.getEditableText().delete(subStr.length() - 1, curPos);
                        }
                    }
                }
            });
        }
    }

    private void initEmojiViewPager() {
        emojiViewPager = (ViewPager) findViewById(R.id.emoji_vp);

        emojiViewPager.setAdapter(new EmojiPagerAdapter());
    }

    /**
     * Shows or hides the form and the title bar together.
     */
    public void setContentVisible(boolean checked) {
        contentLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        setTitleBarVisible(checked);
    }

    /**
     * Returns the player from fullScreenGroup to videoParent, drops the full-screen window flag
     * and switches to the fragment's controller. It relies on videoParent having been stored by
     * exitFullScreen.
     */
    private void enterFullScreen() {
        if (videoView == null) return;

        fullScreenGroup.setVisibility(View.GONE);
        // A view can have only one parent, so it must leave the group before it is added back to
        // videoParent.
        fullScreenGroup.removeAllViews();

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        videoView.setDisplayAspectRatio(1);
        videoParent.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT);
        videoView.setMediaController(fullScreenMediaController);
        fullScreenMediaController.setAnchorView(videoView);
        try {
            setContentVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ViewGroup videoParent;

    /**
     * Moves the player into the centered full-screen group, sets the full-screen window flag,
     * hides the form and attaches the inline controller.
     */
    private void exitFullScreen() {
        if (videoView == null) return;

        ViewGroup videoParent = (ViewGroup) videoView.getParent();
        // Clears the whole original parent and remembers it, so enterFullScreen can put the player
        // back.
        videoParent.removeAllViews();
        this.videoParent = videoParent;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        fullScreenGroup.addView(videoView, layoutParams);
        fullScreenGroup.setVisibility(View.VISIBLE);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setDisplayAspectRatio(1);


        try {
            setContentVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        videoView.setMediaController(mediaController);
        mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
            }
        });
    }

    /**
     * Orientation requests made elsewhere land here: portrait puts the player back inline through
     * enterFullScreen, and landscape moves it into the group through exitFullScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            enterFullScreen();
        else
            exitFullScreen();
    }

    /**
     * Forwards host lifecycle events so the fragment can pause and resume its player.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoFragment != null) {
            videoFragment.onHostResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoFragment != null) {
            videoFragment.onHostPause();
        }
    }

    /**
     * Sets the flag and calls the extractor's a() under the same lock the worker uses, so the
     * worker makes no request after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (frameExtractor != null) {
            synchronized (frameExtractor) {
                extractorReleased = true;
                frameExtractor.a();
            }
        }
        if (videoFragment != null) {
            videoFragment.onHostDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // the video fragment may consume the back press
        if (videoFragment != null && !videoFragment.canGoBack()) {
            return;
        }
        // With the group showing, a portrait clip is moved back directly, while a landscape clip
        // asks for portrait and is moved back by onConfigurationChanged.
        if (fullScreenGroup.getVisibility() == View.VISIBLE) {
            if (isPortraitVideo) {
                enterFullScreen();
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else {
            confirmExit();
        }
    }

    /**
     * Keeps the player view and the fragment's controller, and copies the trimmed title into the
     * overlay.
     */
    @Override
    public void onVideoPrepared(SspVideoTextureView textureView, MediaController mediaController) {
        if (textureView == null) return;

        videoView = textureView;
        fullScreenMediaController = mediaController;

        videoTitleTv.setText(titleEt.getText().toString().trim());

        // If the group is already showing, it only asks for portrait, which brings the player back
        // inline.
        if (fullScreenGroup.getVisibility() == View.VISIBLE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        KeyboardUtil.hideSoftInput(activity);
        // Portrait clips move into the group at once. Landscape clips ask for landscape, and
        // onConfigurationChanged then moves them.
        if (isPortraitVideo)
            exitFullScreen();
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.media_controller: {
                gestureDetector.onTouchEvent(motionEvent);
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_emoji:
                // Toggles between the emoji panel and the keyboard and swaps the button icon to
                // match.
                if (emojiLayout.getVisibility() == View.GONE) {
                    UiUtil.hideKeyboard(view);
                    emojiLayout.setVisibility(View.VISIBLE);
                    emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    emojiLayout.setVisibility(View.GONE);
                    UiUtil.showKeyboard(context);
                    emojiButton.setBackgroundResource(R.drawable.ic_emoji);
                }
                break;
            case R.id.back_image_btn:
            // Does the same as the full-screen branch of the back press, but without asking the
            // fragment first.
            case R.id.full_screen_image: {
                if (isPortraitVideo)
                    enterFullScreen();
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            break;
        }
    }


    /**
     * The pages are the prebuilt grids, and instantiateItem returns the view itself, so
     * isViewFromObject compares by identity.
     */
    private class EmojiPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return emojiGridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(emojiGridViews.get(position));
            return emojiGridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(emojiGridViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @BindView(R.id.cover_layout)
    LinearLayout coverLayout;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.video_frame_layout)
    FrameLayout videoFrameLayout;
    @BindView(R.id.video_cover_iv)
    ImageView videoCoverIv;
    @BindView(R.id.video_paly_iv)
    ImageView videoPlayIv;
    @BindView(R.id.video_delete_iv)
    ImageView videoDeleteIv;
    @BindView(R.id.have_video_layout)
    RelativeLayout haveVideoLayout;
    @BindView(R.id.add_video_iv)
    ImageView addVideoIv;

    /**
     * Handles the add-video, edit-cover, save-toggle and delete taps.
     */
    @OnClick({R.id.video_cover_iv, R.id.video_delete_iv, R.id.add_video_iv, R.id.save_select_layout, R.id.edit_cover_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_video_iv:

                // (the Intent had no target: the recorder, which opens a new edit screen with these)
                Intent intent = new Intent(activity, DroidShortVideoActivity.class);
                intent.putExtra("title", titleEt.getText().toString().trim());
                intent.putExtra("bSaveVideo", saveVideo);
                // Passes on the current title and save flag; result code 1111 is checked in
                // onActivityResult.
                startActivityForResult(intent, 1111);
                break;
            case R.id.edit_cover_tv:

                // Stops playback and swaps the form rows for the cover picker, hiding delete, save
                // and bottom rows.
                if (videoFragment != null) {
                    videoFragment.stopPlayback();
                }
                videoDeleteIv.setVisibility(View.GONE);
                saveSelectLayout.setVisibility(View.GONE);
                coverLayout.setVisibility(View.VISIBLE);
                // A list that is missing or not yet full keeps the loading view up instead of a
                // partial grid, unless extraction has failed.
                if (!coverExtractionFailed && (coverPaths == null || coverPaths.size() != maxCoverCount)) {
                    recyclerview.setVisibility(View.GONE);
                    loadingCoverLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingCoverLayout.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                }
                bottomLayout.setVisibility(View.GONE);
                break;
            case R.id.save_select_layout:

                if (saveVideo) {
                    saveVideo = false;
                    saveSelectIv.setImageResource(R.drawable.check_icon_no);
                } else {
                    saveVideo = true;
                    saveSelectIv.setImageResource(R.drawable.check_icon_yes);
                }

                break;
            case R.id.video_delete_iv:
                // Confirming clears videoUrl to "", so a later submit is rejected and an empty
                // title lets confirmExit finish without a dialog. It then swaps the video area for
                // the add button.
                deleteDialog = new TwoButtonInputDialog(context, "确定删除该视频吗？", "", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//确定
                        videoUrl = "";
                        if (videoFragment != null) {
                            videoFragment.stopPlayback();
                        }
                        haveVideoLayout.setVisibility(View.GONE);
                        addVideoIv.setVisibility(View.VISIBLE);
                        coverLayout.setVisibility(View.GONE);
                        editCoverTv.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        deleteDialog.dismiss();


                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//取消
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // The recorder opened a new edit screen for the added video: this one is done.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void confirmExit() {

        // Exits without asking only when both the trimmed title and videoUrl are empty; otherwise
        // a dialog asks first.
        if (TextUtils.isEmpty(titleEt.getText().toString().trim()) && TextUtils.isEmpty(videoUrl)) {
            finishWithoutConfirm();
        }else {
            exitDialog = new TwoButtonInputDialog(this, "确定放弃此次编辑吗？", "", "", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {//确定
                    exitDialog.dismiss();

                    finishWithoutConfirm();

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {//取消
                    exitDialog.dismiss();
                }
            });
            exitDialog.show();
        }
    }

    /**
     * Calls the base back handling directly, skipping this class's onBackPressed so it does not
     * loop back into confirmExit.
     */
    private void finishWithoutConfirm() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_video_edit;
    }
}
