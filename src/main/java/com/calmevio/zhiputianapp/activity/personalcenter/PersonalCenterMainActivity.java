/*
 * Shows a member's profile page. initView reads the member id and an optional starting tab from
 * the intent and binds the views. loadMemberInfo then posts an encoded request, and its decoded
 * reply fills the header, the follow button and a tabbed ViewPager of fragments for that member.
 * The pager adapter tracks the current fragment: it passes page selection, back presses and the
 * activity's resume, pause and destroy to that fragment. Fragments drive an embedded video player
 * through public methods: bindVideoInfo records per-item flags, toggleFullScreenVideo and
 * swapVideoView move video views between an inline parent and a full-screen group, and
 * onConfigurationChanged completes the moves that need a rotation.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.commonlibrary.util.DensityUtil;
import com.commonlibrary.util.NumberFormatUtil;
import com.commonlibrary.util.ScreenUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.ufreedom.floatingview.Floating;
import com.ufreedom.floatingview.FloatingBuilder;
import com.ufreedom.floatingview.FloatingElement;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.BaseFragmentActivity;
import com.calmevio.zhiputianapp.basenew.HostLifecycleListener;
import com.calmevio.zhiputianapp.model.OtherMemberBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.ui.user.MyFensActivity;
import com.calmevio.zhiputianapp.ui.user.SendPrivateLetterActivity;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.views.SaundProgressBar;
import com.calmevio.zhiputianapp.views.SspVideoTextureView;
import com.calmevio.zhiputianapp.views.ZanFlyPathListener;
import com.calmevio.zhiputianapp.widget.CircularImage;
import com.calmevio.zhiputianapp.widget.MediaController;
import com.calmevio.zhiputianapp.widget.PagerSlidingTabStrip;
import com.calmevio.zhiputianapp.widget.ScrollEnableViewPager;
import com.calmevio.zhiputianapp.widget.StickyNavLayout;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;
import com.calmevio.zhiputianapp.widget.VolumeBrightnessGestureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心页面
 */
public class PersonalCenterMainActivity extends BaseFragmentActivity implements OnClickListener, OnTouchListener {

    private Activity activity;

    /**
     * Read from the "member_id" extra and sent as-is to the server in both the profile and the
     * follow requests; it is -1 when the extra is absent.
     */
    private int memberId; // 个人信息页的id

    private RelativeLayout titleBarLayout; //顶部标题栏layout
    private View titleRelative; //标题栏
    private TextView titleText; //标题文字
    private StickyNavLayout stickyNavLayout;//顶部伸缩空间

    private View progressLayout; // 数据进度提示
    private View noDataLayout; // 无数据layout
    private LinearLayout contentLayout; // 详情内容
    private DisplayMetrics metrics;

    private OtherMemberBO memberInfo;

    private CircularImage headImage; //个人头像
    private TextView usernameText; //用户名
    private ImageView medalImage;  //勋章
    private TextView postNumText; //帖子的数量
    private TextView attentNumText; //关注数量
    private TextView fansNumText; //粉丝数量
    private TextView seeNumText; //看过我
    private TextView adoptNumText; //采纳的数量
    private LinearLayout levelLayout; //等级图标
    private RelativeLayout expLayout;
    private SaundProgressBar expProgressBar; // 经验比例
    private RelativeLayout indicatorLayout;
    private TextView rankText; //排行榜位置

    private PagerSlidingTabStrip tabStrip; //Viewpager指示器头部
    private ScrollEnableViewPager viewPager; //viewpager

    /**
     * Tab index to open once the pager is built. setupViewPager applies it only when it is 1 or 2
     * for the three current titles, then resets it to 0.
     */
    private int initialItem; //viewpager初始位置

    private List<Fragment> fragments;
    private List<String> tabTitles = new ArrayList<>();
    private PersonalPagerAdapter pagerAdapter;
    private int pagerGeneration; // 每次重建页面时递增，用于区分页面的id

    private PersonalCenterShowPutianFragment showPutianFragment;

    private View bottomLayout; //底部布局

    /**
     * Set to true when a loaded profile belongs to someone other than the logged-in user.
     */
    private boolean isOtherProfile = false;//判断是否为他人资料
    private TextView followButton; //关注按钮
    private TextView messageText; //私信按钮

    private ImageView blurImage; //视频背景
    private PLVideoTextureView videoView;
    private FrameLayout fullScreenGroup;
    /**
     * The container the current video view was taken out of. enterVideoFullScreen and
     * swapVideoView fill it, and exitVideoFullScreen and swapVideoView read it to put the view
     * back.
     */
    private ViewGroup videoParent;
    /**
     * The activity's own controller, attached to whichever video sits in the full-screen group.
     */
    private MediaController mediaController;
    /**
     * The controller handed in with the current video. It is reattached when that video returns to
     * its inline parent.
     */
    private MediaController fullScreenController;
    private GestureDetector gestureDetector;

    private LinearLayout titleLayout; //全屏模式的title
    public FrameLayout fullScreenLayout;
    private TextView videoTitleText; //当前视频标题
    private TextView videoMText; //当前视频时长
    private ImageButton fullScreenImage; // 切换全屏按钮
    private LinearLayout playEndLayout; //播放结束的布局
    private TextView playEndNextText;
    private TextView playEndShareText; //播放结束分享按钮

    /**
     * Set in bindVideoInfo from position <= size. It decides whether toggleFullScreenVideo enters
     * full screen directly or by requesting landscape.
     */
    private boolean isFullScreen;
    /**
     * Holds isFullScreen as it was before the latest bindVideoInfo call. When the two differ,
     * switching to the next video needs an orientation change first.
     */
    private boolean wasFullScreen;
    /**
     * Set by toggleFullScreenVideo so that the next onConfigurationChanged runs swapVideoView with
     * pendingVideoView and pendingController instead of the normal enter or exit.
     */
    private boolean pendingOrientationChange;
    private PLVideoTextureView pendingVideoView;
    private MediaController pendingController;
    private TwoButtonInputDialog confirmDialog; //确定弹窗

    private RelativeLayout contentLayoutRoot;

    /**
     * Called by the base activity to build the screen. metrics is captured here because
     * setupViewPager later hands it to two of the page fragments.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_center_main);
        activity = PersonalCenterMainActivity.this;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        memberId = getIntent().getIntExtra("member_id", -1);
        initialItem = getIntent().getIntExtra("item", 0);
        initViews();
        loadMemberInfo();
    }

    /**
     * Reuses this activity for another member. Only memberId is re-read, so initialItem keeps its
     * value, and the whole profile is reloaded, including a rebuilt pager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        memberId = intent.getIntExtra("member_id", -1);
        loadMemberInfo();
    }

    private void initViews() {
        contentLayoutRoot = (RelativeLayout) findViewById(R.id.content_layout);

        findViewById(R.id.personal_main_title_image_leftback).setOnClickListener(this);

        initTitleBar();

        titleText = (TextView) findViewById(R.id.personal_main_title_textname);

        stickyNavLayout = (StickyNavLayout) findViewById(R.id.personal_main_StickyNavLayout);
        // The title bar becomes solid once the content has scrolled (top > 0) and turns fully
        // transparent again when top is 0 or less.
        stickyNavLayout.setOnScrollListener(new StickyNavLayout.OnScrollListener() {
            @Override
            public void onScroll(int top) {
                if (top > 0) {
                    titleBarLayout.setBackgroundColor(Color.parseColor("#208BDD"));
                } else {
                    titleBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

        progressLayout = findViewById(R.id.progress_layout);

        noDataLayout = findViewById(R.id.layout_no_data);
        findViewById(R.id.no_data_text_refresh).setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.personal_main_linear_content);

        headImage = (CircularImage) findViewById(R.id.personal_main_image_head);
        usernameText = (TextView) findViewById(R.id.personal_main_text_username);
        medalImage = (ImageView) findViewById(R.id.personal_main_image_xunzhang);
        postNumText = (TextView) findViewById(R.id.personal_main_text_tiezisum);
        attentNumText = (TextView) findViewById(R.id.personal_main_text_attentnum);
        fansNumText = (TextView) findViewById(R.id.personal_main_text_fanssum);
        seeNumText = (TextView) findViewById(R.id.personal_main_text_seesum);
        adoptNumText = (TextView) findViewById(R.id.personal_main_text_cainasum);
        levelLayout = (LinearLayout) findViewById(R.id.personal_main_linear_level);
        expLayout = (RelativeLayout) findViewById(R.id.personal_main_relative_exp);
        rankText = (TextView) findViewById(R.id.personal_main_text_array);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.personal_main_pagerSlidingTab_tabs);
        viewPager = (ScrollEnableViewPager) findViewById(R.id.personal_main_viewpager_pager);

        bottomLayout = findViewById(R.id.personal_main_relative_bottom);

        followButton = (TextView) findViewById(R.id.personal_main_text_guanzhuta);
        messageText = (TextView) findViewById(R.id.personal_main_text_message);

        expProgressBar = (SaundProgressBar) findViewById(R.id.personal_main_SaundProgressBar_exp);
        indicatorLayout = (RelativeLayout) findViewById(R.id.personal_main_indicator);

        followButton.setOnClickListener(this);
        messageText.setOnClickListener(this);
        findViewById(R.id.ll_fanssum).setOnClickListener(this);
        expLayout.setOnClickListener(this);
        medalImage.setOnClickListener(this);

        // The player overlay views are bound here and must exist before bindVideoInfo or
        // toggleFullScreenVideo run, since those methods use them directly.
        initVideoViews();
    }

    private void initTitleBar() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        titleRelative = findViewById(R.id.personal_main_title_relative);

        titleRelative.setOnClickListener(this);

        // The title height is the combined title-and-status-bar dimension minus the real status
        // bar height; for example, 73 px total with a 25 px status bar leaves 48 px.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        int titleBarHeight = barHeight - statusBarHeight;
        // Below KitKat the outer bar is shrunk to that height as well. From KitKat on, only
        // titleRelative is resized.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBarLayout.getLayoutParams();
            lp.height = titleBarHeight;
        }

        ((RelativeLayout.LayoutParams) titleRelative.getLayoutParams()).height = titleBarHeight;
    }

    private void initVideoViews() {
        fullScreenLayout = (FrameLayout) findViewById(R.id.full_screen_layout);
        fullScreenLayout.setOnClickListener(this);

        blurImage = (ImageView) findViewById(R.id.iv_blur);
        // Tapping the background image only brings up the activity's controller.
        blurImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.show();
            }
        });
        fullScreenGroup = (FrameLayout) findViewById(R.id.full_screen_group);
        fullScreenGroup.setVisibility(View.GONE);
        mediaController = (MediaController) findViewById(R.id.media_controller);
        ImageButton backImage = (ImageButton) findViewById(R.id.back_image_btn);
        backImage.setOnClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        videoTitleText = (TextView) findViewById(R.id.video_title_tv);
        videoMText = (TextView) findViewById(R.id.video_M_tv);
        fullScreenImage = (ImageButton) findViewById(R.id.full_screen_image);
        fullScreenImage.setOnClickListener(this);

        playEndLayout = (LinearLayout) findViewById(R.id.playend_layout);
        playEndLayout.setOnClickListener(this);
        playEndNextText = (TextView) findViewById(R.id.playend_next_tv);
        playEndNextText.setOnClickListener(this);
        playEndShareText = (TextView) findViewById(R.id.playend_share_tv);
        playEndShareText.setOnClickListener(this);


        mediaController.setOnTouchListener(this);

        // onTouch feeds touches on the media controller into this detector.
        gestureDetector = new GestureDetector(new VolumeBrightnessGestureListener(PersonalCenterMainActivity.this));
    }

    /**
     * Shows the spinner and posts the member id, encoded by RequestCodec. Every outcome hides the
     * spinner and shows either the content or the no-data layout, whose refresh text calls this
     * method again.
     */
    private void loadMemberInfo() {
        progressLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        HashMap<String, Object> rawParams = new HashMap<>();
        rawParams.put("member_id", memberId);
        final String postData = RequestCodec.encode(ServiceInterface.getOtherUserInfo, rawParams);
        ApiClient.postAsync(postData, ServiceInterface.getOtherUserInfo, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                progressLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    // Only a non-empty body is decoded; an empty body goes straight to the JSON
                    // parser.
                    content = RequestCodec.decode(content);
                }
                ResultBO result = JsonUtil.fromJson(content, ResultBO.class);

                if (result != null) {
                    // Result id 1 means success. Any other id shows the server message, and -10
                    // also opens Login and closes this page.
                    if (result.getResultId() == 1) {
                        contentLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        memberInfo = JsonUtil.fromJson(result.getResultData(), OtherMemberBO.class);

                        // On the viewer's own profile the follow/message bar is hidden. On anyone
                        // else's it is shown, and StickyNavLayout is told that a bottom bar is
                        // present.
                        if (App.user != null && memberInfo != null && memberInfo.member_id == App.user.getUserId()) {
                            bottomLayout.setVisibility(View.GONE);
                            stickyNavLayout.setIsBottom(false);

                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            isOtherProfile = true;

                            stickyNavLayout.setIsBottom(true);
                        }
                        // A null member payload overrides the branch above and hides the bar;
                        // fillMemberInfo then does nothing.
                        if (memberInfo == null) {
                            bottomLayout.setVisibility(View.GONE);
                            stickyNavLayout.setIsBottom(false);
                        }

                        fillMemberInfo();
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);

                        UiUtil.showToast(activity, result.getResultMsg());
                        if (result.getResultId() == -10) {
                            Intent intent = new Intent(activity, Login.class);
                            UiUtil.startActivity(activity, intent);
                            UiUtil.finishActivity(activity);
                        }
                    }

                } else {
                    // A reply that cannot be parsed is handled the same way as a network failure.
                    contentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    UiUtil.showToast(activity, "网络连接不正确，请检查一下您的网络");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);

                UiUtil.showToast(activity, "网络连接不正确，请检查一下您的网络");
                super.onFailure(error, content);
            }

        });
    }

    /**
     * Copies memberInfo into the header views, restarts the experience animation and rebuilds the
     * pager. It runs after every successful load, so the level icons are removed first to avoid
     * stacking duplicates.
     */
    private void fillMemberInfo() {
        if (memberInfo != null) {
            levelLayout.removeAllViews();
            if (memberInfo.userLevel != null && memberInfo.userLevel.size() > 0) {
                for (int i = 0; i < memberInfo.userLevel.size(); i++) {
                    ImageView image = new ImageView(this);
                    // Level codes "1", "2" and "3" choose the star, moon or sun icon. Any other
                    // code still adds an ImageView, only without a background.
                    if (memberInfo.userLevel.get(i).level.equals("1")) {
                        image.setBackgroundResource(R.drawable.star);
                    } else if (memberInfo.userLevel.get(i).level.equals("2")) {
                        image.setBackgroundResource(R.drawable.member_moon);
                    } else if (memberInfo.userLevel.get(i).level.equals("3")) {
                        image.setBackgroundResource(R.drawable.member_sun);
                    }
                    levelLayout.addView(image);
                }
            }

            if (!TextUtils.isEmpty(memberInfo.member_avatar)) {
                ImageLoader3.displayImage(memberInfo.member_avatar, headImage, R.drawable.loding_gray, R.drawable.touxiang_xiangqing);
            } else {
                headImage.setImageResource(R.drawable.touxiang_xiangqing);
            }

            // The username and page title change only when a name is present. The title reads
            // "我的主页" only on the logged-in user's own profile.
            if (!TextUtils.isEmpty(memberInfo.member_name)) {
                usernameText.setText(memberInfo.member_name);
                if (App.user != null && memberInfo.member_id == App.user.getUserId()) {
                    titleText.setText("我的主页");
                } else {
                    titleText.setText(memberInfo.member_name + "的主页");
                }

            }

            if (!TextUtils.isEmpty(memberInfo.medal_img_url)) {
                medalImage.setVisibility(View.VISIBLE);
                ImageLoader3.displayImage(memberInfo.medal_img_url, medalImage);
            } else {
                medalImage.setVisibility(View.GONE);
            }

            // Post, following and fan counts go through NumberFormatUtil. The view and adoption
            // counts are joined raw to their Chinese labels.
            postNumText.setText(NumberFormatUtil.format(memberInfo.post_num) + "");
            attentNumText.setText(NumberFormatUtil.format(memberInfo.my_subscribe_num) + "");
            fansNumText.setText(NumberFormatUtil.format(memberInfo.subscribe_num) + "");
            seeNumText.setText(memberInfo.view_num + "看过我");
            adoptNumText.setText(memberInfo.be_adopt_num + "个帮助被采纳");

            startExpAnimation();

            rankText.setText("第" + memberInfo.member_rank + "名");
            // has_subscribe == 1 means the viewer already follows this member, so the button
            // offers to unfollow.
            if (memberInfo.has_subscribe == 1) {
                followButton.setText("取消关注");
            } else {
                followButton.setText("关注");
            }

            setupViewPager();
        }
    }

    /**
     * Animates the bar from 0 to the experience fraction over 1800 ms with a max of 1000. The
     * animator counts in ten-thousandths, so experience_percent 0.456 gives a target of 4560. Each
     * frame sets progress to value / 10 (456), and the formatter prints 456 as 45 + "." + 6 + "%"
     * = "45.6%". The int cast truncates, so 0.45678 becomes 4567 and then 456.
     */
    private void startExpAnimation() {
        expProgressBar.setMax(1000);
        // The indicator drawable is given bounds from its intrinsic size before the bar uses it,
        // because a Drawable has empty bounds until they are set.
        Drawable indecatorBg = getResources().getDrawable(R.drawable.shape_progress_indecator_bg);
        indecatorBg.setBounds(new Rect(0, 0, indecatorBg.getIntrinsicWidth(), indecatorBg.getIntrinsicHeight()));
        expProgressBar.setProgressIndicator(indecatorBg);
        expProgressBar.setProgress(0);
        ValueAnimator expAnimator = ValueAnimator.ofInt(0, (int) (memberInfo.experience_percent * 10000.0F));
        expAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                expProgressBar.setTextFormatter(new SaundProgressBar.TextFormatter() {
                    @Override
                    public String format(int progress) {
                        return progress / 10 + "." + progress % 10 + "%";
                    }
                });

                expProgressBar.setProgress(value / 10);
            }
        });
        expAnimator.setDuration(1800);
        expAnimator.start();
    }

    /**
     * Builds a fresh set of fragments and a new adapter each time a profile loads. pagerGeneration
     * is bumped before the adapter is constructed, so its item ids differ from those of any
     * earlier adapter. FragmentPagerAdapter looks up existing fragments by a tag that includes the
     * item id, so new ids make it call getItem for the new fragments instead of reusing old ones.
     */
    private void setupViewPager() {
        tabTitles.clear();
        tabTitles.add("图文");
        tabTitles.add("知莆田");
        tabTitles.add("视频");
        int subscribe_num = 0;
        if (App.user != null && App.user.getUserId() > 0 && memberInfo != null) {
            if (App.user.getUserId() == memberInfo.member_id) {
                subscribe_num = memberInfo.my_subscribe_num;
            }
        }

        fragments = new ArrayList<>();

        // Each fragment gets memberId from the intent, not memberInfo.member_id, before it is
        // added to the list.
        showPutianFragment = new PersonalCenterShowPutianFragment();
        showPutianFragment.setMemberParams(memberId,metrics);
        PersonalCenterZhiPutianFragment zhiPutianFragment = new PersonalCenterZhiPutianFragment();
        zhiPutianFragment.setMemberInfo(memberId, metrics);
        PersonalCenterVideoFragment videoFragment=new PersonalCenterVideoFragment();
        videoFragment.setMemberId(memberId);
        PersonalCenterGuanzhuFragment guanzhuFragment = new PersonalCenterGuanzhuFragment();
        guanzhuFragment.setMemberId(memberId);

        fragments.add(showPutianFragment);
        fragments.add(zhiPutianFragment);
        fragments.add(videoFragment);
        fragments.add(guanzhuFragment);

        pagerGeneration++;
        pagerAdapter = new PersonalPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(AppUtils.dpToPx(activity, 10));
        // Only positions 1 and 2 are applied, since 0 is already the default. Resetting
        // initialItem to 0 keeps a later reload from jumping tabs again.
        if (initialItem > 0 && initialItem < tabTitles.size()) {
            try {
                viewPager.setCurrentItem(initialItem);
                initialItem = 0;
            } catch (Exception e) {
                Log.e("mPager", "mPager out of index item:" + initialItem);
            }
        }
    }

    /**
     * 添加/取消关注
     */
    private void toggleSubscribe() {
        // One endpoint both adds and removes a follow. Local state is therefore flipped from
        // memberInfo.has_subscribe rather than read from the reply.
        HashMap<String, Object> rawParams = new HashMap<>();
        rawParams.put("be_member_id", memberId);
        final String postData = RequestCodec.encode(ServiceInterface.addCancelSubscribe, rawParams);
        ApiClient.postAsync(postData, ServiceInterface.addCancelSubscribe, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    content = RequestCodec.decode(content);
                }
                ResultBO result = JsonUtil.fromJson(content, ResultBO.class);

                if (result != null) {
                    if (result.getResultId() == 1) {
                        // Mirrors the toggle locally; for example, has_subscribe 1 with 120 fans
                        // becomes 0 with 119, and the button goes back to "关注".
                        if (memberInfo.has_subscribe == 1) {
                            followButton.setText("关注");
                            memberInfo.has_subscribe = 0;
                            memberInfo.subscribe_num--;
                        } else {
                            followButton.setText("取消关注");
                            memberInfo.has_subscribe = 1;
                            memberInfo.subscribe_num++;
                        }
                        fansNumText.setText(memberInfo.subscribe_num + "");
                        UiUtil.showToast(activity, result.getResultMsg());
                    } else {
                        UiUtil.showToast(activity, result.getResultMsg());
                        // -10 opens Login for result 963, and onActivityResult answers that by
                        // reloading the profile.
                        if (result.getResultId() == -10) {
                            Intent intent = new Intent(activity, Login.class);
                            UiUtil.startActivityForResult(activity, intent, 963);
                        }
                    }
                } else {
                    UiUtil.showToast(activity, "网络连接不正确，请检查一下您的网络");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                UiUtil.showToast(activity, "网络连接不正确，请检查一下您的网络");
                super.onFailure(error, content);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from a Login started with 963 reloads the profile, whatever resultCode is, so
        // the follow state reflects the viewer after login.
        if (requestCode == 963) {
            //登录完成
            loadMemberInfo();
        }
    }

    /**
     * 显示点赞动画
     */
    public void showLikeAnimation(float x, float y) {
        //1 创建一个对象
        ImageView imageView = new ImageView(this);
        //2 设置布局属性
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
        // The 100×100 size is in pixels, not dp. The icon floats from the iv_fullzan view, offset
        // by the truncated x and y, along the path from ZanFlyPathListener.
        imageView.setLayoutParams(layoutParams);
        //图片资源
        imageView.setImageResource(R.drawable.icon_laud_full);
        //3 创建Config对象
        //起始View
        View startView = findViewById(R.id.iv_fullzan);
        //添加目标View
        FloatingElement config = new FloatingBuilder().anchorView(startView).targetView(imageView).offsetX((int) x).offsetY((int) y).floatingTransition(new ZanFlyPathListener()).build();
        //4 启动此动画
        new Floating(this).startFloating(config);
    }

    /**
     * Back is handled in three stages. First, the current page fragment can swallow it by
     * returning false from allowBackPressed. Next, a visible full-screen video is closed, directly
     * when isFullScreen is set, or else through a portrait request whose configuration change runs
     * exitVideoFullScreen. Only after that does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            if (!pagerAdapter.getCurrentFragment().allowBackPressed()) {
                return;
            }
        }

        if (fullScreenGroup.getVisibility() == View.VISIBLE) {
            if (isFullScreen) {
                exitVideoFullScreen();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }

        super.onBackPressed();
    }

    /**
     * One click handler for every view registered with this activity, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.personal_main_title_image_leftback:
                UiUtil.finishActivity(this);
                break;

            case R.id.no_data_text_refresh:
                loadMemberInfo();
                break;

            // The experience detail page opens only on the logged-in user's own profile; elsewhere
            // the tap does nothing.
            case R.id.personal_main_relative_exp:
                if (App.user != null && App.user.getUserId() > 0 && memberInfo != null) {
                    if (App.user.getUserId() == memberInfo.member_id) {
                        intent = new Intent(this, PersonalCenterExpActivity.class);
                        UiUtil.startActivity(activity, intent);
                    }
                }
                break;

            case R.id.personal_main_text_guanzhuta:
                // A user counts as logged in only with a positive id. Otherwise the tap shows a
                // toast and opens Login for result 963.
                if (App.user != null && App.user.getUserId() > 0) {
                    if (memberInfo != null) {
                        // Unfollowing asks for confirmation first; following is sent at once.
                        if (memberInfo.has_subscribe == 1) {
                            confirmDialog = new TwoButtonInputDialog(PersonalCenterMainActivity.this, "确定取消关注该用户吗？", "", "",
                                    "", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();

                                    toggleSubscribe();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else {
                            toggleSubscribe();
                        }
                    }
                } else {
                    UiUtil.showToast(activity, "请先登录");
                    intent = new Intent(activity, Login.class);
                    UiUtil.startActivityForResult(activity, intent, 963);
                }

                break;

            case R.id.personal_main_text_message:
                if (App.user != null && App.user.getUserId() > 0) {
                    if (memberInfo != null) {
                        if (stickyNavLayout != null) {
                            // StickyNavLayout's measuring flag is cleared before opening the
                            // private-letter screen and set again in onResume.
                            stickyNavLayout.setbMeasure(false);
                        }
                        SendPrivateLetterActivity.launch(PersonalCenterMainActivity.this, memberId, memberInfo.member_name);
                    }
                } else {
                    UiUtil.showToast(activity, "请先登录");
                    intent = new Intent(activity, Login.class);
                    UiUtil.startActivityForResult(activity, intent, 963);
                }
                break;

            case R.id.personal_main_image_xunzhang:
                if (memberInfo != null) {
                    intent = new Intent(this, PersonalCenterMedalActivity.class);
                    intent.putExtra("be_member_id", memberId);
                    intent.putExtra("member_name", memberInfo.member_name);
                    UiUtil.startActivity(activity, intent);
                }
                break;

            case R.id.ll_fanssum:
                // The fan list opens only when the member has at least one follower.
                if (memberInfo != null && memberInfo.subscribe_num > 0) {
                    intent = new Intent(activity, MyFensActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("be_member_id", memberId);
                    UiUtil.startActivity(activity, intent);
                }
                break;

            // The back button and the full-screen button both leave full screen the same way
            // onBackPressed does.
            case R.id.back_image_btn:
            case R.id.full_screen_image:
                if (isFullScreen) {
                    exitVideoFullScreen();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;

            case R.id.playend_layout:
                // Tapping the end-of-play overlay hides it and pauses the fragment's video. The
                // next text below hides it and resumes the video instead.
                playEndLayout.setVisibility(View.GONE);
                if (showPutianFragment != null) {
                    showPutianFragment.pauseVideo();
                }
                break;

            case R.id.playend_next_tv:
                playEndLayout.setVisibility(View.GONE);
                if (showPutianFragment != null) {
                    showPutianFragment.resumeVideo();
                }
                break;

            case R.id.playend_share_tv:
                // Sharing first leaves full screen, then hides the overlay and has the fragment
                // share its current item.
                if (isFullScreen) {
                    exitVideoFullScreen();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                playEndLayout.setVisibility(View.GONE);
                if (showPutianFragment != null) {
                    showPutianFragment.shareCurrentNews();
                }
                break;

        }

    }

    /**
     * 控制viewpager是否支持滑动
     */
    public void setViewPagerScrollEnable(boolean enable) {
        viewPager.setScrollEnable(enable);
    }

    /**
     * Completes orientation changes requested by the player. A pending next-video swap takes
     * priority and skips the normal handling. Otherwise portrait moves the video back inline and
     * landscape moves it into the full-screen group.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pendingOrientationChange) {
            pendingOrientationChange = false;
            swapVideoView(pendingVideoView, pendingController);
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitVideoFullScreen();
        } else {
            enterVideoFullScreen();
        }
    }

    /**
     * Reverses enterVideoFullScreen. It empties the full-screen group, swaps the window flags back
     * so the status bar returns, returns the video to videoParent with its own controller and
     * re-enables pager swiping. It relies on videoParent and fullScreenController from an earlier
     * enter or swap.
     */
    private void exitVideoFullScreen() {
        if (videoView == null) {
            return;
        }
        fullScreenGroup.setVisibility(View.GONE);
        fullScreenGroup.removeAllViews();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        fullScreenLayout.setVisibility(View.GONE);

        //还原

        videoView.setDisplayAspectRatio(1);
        // MATCH_PARENT is -1, so this addView(View, int index) overload appends the video at the
        // end of videoParent.
        videoParent.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setMediaController(fullScreenController);
        fullScreenController.setAnchorView(videoView);
        try {
            setViewPagerScrollEnable(true);
            // Sets the experience bar height to 3 dp in its existing layout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expProgressBar.getLayoutParams();
            params.height = DensityUtil.dp2px(activity, 3f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the current video out of its inline parent into fullScreenGroup, centred and filling
     * it. It then hides the status bar through window flags, locks pager swiping and hands control
     * to the activity's mediaController. The parent is emptied with removeAllViews, so all of its
     * children are detached, not only the video; videoParent remembers that parent for the way
     * back.
     */
    private void enterVideoFullScreen() {
        if (videoView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) videoView.getParent();
        parent.removeAllViews();
        fullScreenLayout.setVisibility(View.VISIBLE);
        videoParent = parent;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        fullScreenGroup.addView(videoView, params);
        fullScreenGroup.setVisibility(View.VISIBLE);

        // FORCE_NOT_FULLSCREEN is cleared before FULLSCREEN is added, and exitVideoFullScreen does
        // the opposite pair.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoView.setDisplayAspectRatio(1);
        try {
            setViewPagerScrollEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.setMediaController(mediaController);
        mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
            }
        });
    }

    /**
     * Entry point for fragments. With isNext false, it adopts the given video and controller. It
     * then either opens full screen (directly when isFullScreen is set, else by requesting
     * landscape) or, if full screen is already showing, requests portrait to close it. With isNext
     * true, it switches the full-screen video: at once when isFullScreen has not changed since the
     * previous bindVideoInfo, otherwise through the pending fields after the orientation change it
     * requests.
     */
    public void toggleFullScreenVideo(SspVideoTextureView videoView, MediaController controller, boolean isNext) {
        if (videoView == null) {
            return;
        }
        videoView.setFullScreenView(fullScreenLayout);
        if (isNext) {
            if (wasFullScreen == isFullScreen) {
                swapVideoView(videoView, controller);
            } else {
                pendingOrientationChange = true;
                pendingVideoView = videoView;
                pendingController = controller;
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } else {
            this.videoView = videoView;
            fullScreenController = controller;
            playEndLayout.setVisibility(View.GONE);
            videoMText.setVisibility(View.VISIBLE);
            if (fullScreenGroup.getVisibility() != View.VISIBLE) {
                ScreenUtil.prepareFullScreen(this);
                if (isFullScreen) {
                    enterVideoFullScreen();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Puts the previous video back into videoParent under its own controller. It then takes the
     * new video out of its parent, records that parent and places the new video in fullScreenGroup
     * under mediaController. It assumes a previous video and videoParent already exist.
     */
    public void swapVideoView(PLVideoTextureView videoView, MediaController controller) {
        fullScreenGroup.removeAllViews();

        //切换视频还原之前View
        this.videoView.setDisplayAspectRatio(1);
        videoParent.addView(this.videoView, ViewGroup.LayoutParams.MATCH_PARENT);
        this.videoView.setMediaController(fullScreenController);
        fullScreenController.setAnchorView(this.videoView);

        //新View
        this.videoView = videoView;
        fullScreenController = controller;
        playEndLayout.setVisibility(View.GONE);
        videoMText.setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) this.videoView.getParent();
        parent.removeAllViews();
        videoParent = parent;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        fullScreenGroup.addView(this.videoView, params);

        this.videoView.setDisplayAspectRatio(1);
        this.videoView.setMediaController(mediaController);
        mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
            }
        });
    }

    /**
     * Called once per item with its position and the list size. For example, position 3 of size 5
     * sets isFullScreen true, and position 6 of size 5 sets it false; the old value moves to
     * wasFullScreen for toggleFullScreenVideo. It also loads backUrl into the background image and
     * sets the title and duration texts.
     */
    public void bindVideoInfo(int position, int size, String title, String duration, String backUrl) {
        ImageLoader3.displayImage(backUrl, blurImage, R.drawable.shape_00000000_bg, R.drawable.shape_00000000_bg);
        wasFullScreen = isFullScreen;
        isFullScreen = (position <= size);
        videoTitleText.setText(title);
        videoMText.setText(duration);
    }

    /**
     * Shows the end-of-play overlay and hides the duration. toggleFullScreenVideo and
     * swapVideoView show the duration again.
     */
    public void showPlayEndLayout() {
        playEndLayout.setVisibility(View.VISIBLE);
        videoMText.setVisibility(View.GONE);
    }

    //播放器手势监听过渡
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the media controller reach the gesture detector. Returning false leaves
        // the controller's own touch handling in place.
        if (v.getId() != R.id.media_controller) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Pager adapter over the activity's fragments and tabTitles. It also tracks which fragment is
     * primary, so the activity can pass back presses and lifecycle calls to it.
     */
    private class PersonalPagerAdapter extends FragmentPagerAdapter {
        private HostLifecycleListener currentFragment;
        private final long idBase;

        public PersonalPagerAdapter(FragmentManager fm) {
            super(fm);
            // Holds the generation in the high 32 bits and the position in the low bits. For
            // example, generation 2 and position 1 give 2·2^32 + 1 = 8589934593, so ids from
            // different rebuilds cannot collide.
            idBase = (long) pagerGeneration << 32;
        }

        @Override
        public long getItemId(int position) {
            return idBase + position;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from tabTitles, which setupViewPager fills with three entries.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * The pager calls this repeatedly for the same page, so notifications fire only when the
         * primary object changes: the old fragment gets onPageUnselected and the new one
         * onPageSelected. The cast requires every paged fragment to implement
         * HostLifecycleListener.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getCurrentFragment() != object) {
                if (currentFragment != null) {
                    currentFragment.onPageUnselected();
                }
                this.currentFragment = ((HostLifecycleListener) object);
                this.currentFragment.onPageSelected();
            }
            super.setPrimaryItem(container, position, object);
        }

        public HostLifecycleListener getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Turns StickyNavLayout measuring back on after the private-letter screen cleared it, and
     * forwards the resume only to the current page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (stickyNavLayout != null) {
            stickyNavLayout.setbMeasure(true);
        }
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onHostResume();
        }
    }

    /**
     * Only the current page is told about the pause; the other pages get no call.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onHostPause();
        }
    }

    /**
     * Destroy is forwarded after super.onDestroy, and only to the current page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onHostDestroy();
        }
    }

}
