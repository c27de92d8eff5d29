/*
 * Holds process-wide state in static fields that screens set and read to pass the logged-in user,
 * session key, pending jumps and refresh flags between one another. onCreate runs once when the
 * process starts, before any screen. It fills appContext and db and initialises the ImageLoader
 * singleton, so getAppContext(), db and image loading depend on it having run. The flags keep
 * their values for the life of the process and start at the declared defaults; -1 marks the "none"
 * state of the target and jump fields. needLogin derives the logged-in state from user alone.
 */
package com.calmevio.zhiputianapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.calmevio.zhiputianapp.model.UserBO;
import com.commonlibrary.app.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.FinalDb;

/**
 * The application: process-wide state that the screens share through static fields.
 */
public class App extends Application {

    /**
     * Set in onCreate; getAppContext returns null until then.
     */
    private static Context appContext;

    /** 当前登录用户（未登录时为 null 或 id 为 0） */
    public static UserBO user;
    /**
     * Login sets this from the returned user's session key at the same time as user.
     */
    public static String sessionKey;

    public static boolean isMainActive;
    public static boolean mainStarted;
    public static Bitmap addPicBitmap;

    /** 主界面 onResume 时要切换到的底部标签，-1 表示无 */
    public static int targetTab = -1;
    /** 首页要切换到的子页，-1 表示无 */
    public static int targetHomePage = -1;
    /** 待处理的推送跳转，-1 表示无 */
    public static int pendingJumpType = -1;
    public static int pendingJumpId;
    public static String pendingJumpUrl;
    public static boolean pendingJumpFlag;
    public static int needRefresh;

    public static String registrationId;
    public static int pushType;

    /** 本版本是新版：AppUtils.jumpToModule 打开新版页面 */
    public static boolean isNewVersion = true;

    /** 注册完成后进入的主界面：true 为 ui.MainActivity（本版本的主界面），false 为 activity.Home */
    public static boolean useMainActivity = true;

    // AppUtils
    /** 进入惠币页面的来源，1 表示由模块跳转打开 */
    public static int coinPageSource;
    /** 博饼页的状态，每次进入前清零 */
    public static boolean boBingStarted;
    public static boolean boBingLoaded;
    /** 抽奖页的状态，每次进入前清零 */
    public static int lotteryCount;
    public static boolean lotteryStarted;
    public static boolean lotteryEnded;
    public static int lotteryTabIndex;
    public static boolean lotteryNeedRefresh;
    /** 从抽奖桌详情去登录时为 true */
    public static boolean fromLotteryLogin;
    /** 消息已读过时为 true：“我的”页下次显示时收起消息数 */
    public static boolean messageRead;
    /** 收藏有变化时为 true（打开“收藏”前清掉） */
    public static boolean collectChanged;
    /** 选图页的用途（回复选图为 1） */
    public static int photoAlbumType;

    /** 选图页最多可选的图片张数，打开选图页前由调用的页面设置 */
    public static int maxImageCount = 9;

    // 问答
    /** 从问题详情返回时，问答列表给当前行加回答数、访问数或标为已解决 */
    public static boolean questionReplied;
    public static boolean questionVisited;
    public static boolean questionSolved;
    /** 问答页由别处单独打开时为 true；点返回离开后交给 jumpedBack */
    public static boolean jumpedIn;
    public static boolean jumpedBack;
    /** 刚发布了问题 */
    public static boolean postPublished;
    /** 刚提交了追问，意见记录需要刷新 */
    public static int suggestUpdated;
    /** 意见记录页显示的类别，0 为互动（意见箱） */
    public static int historyQuestionType;

    // 订单
    /** 本地实体库（afinal）：购物车的商品行 OrderBuyBO 等 */
    public static FinalDb db;
    /** 当前位置的经度、纬度，下单前的检查带上 */
    public static double lng;
    public static double lat;
    /** 是否加载网络图片 */
    public static boolean loadImage = true;

    // 晒莆田
    /** 详情页回复、浏览、点赞后，列表在 onResume 时改动 ShowPutianActivity.currentIndex 那一行 */
    public static boolean replyChanged;
    public static boolean visitChanged;
    public static boolean supportChanged;
    public static int replyAddCount;
    /** 视频在首页列表的视图建好前就要发布 */
    public static boolean pendingVideoPost;
    /** 楼层页发了评论 */
    public static boolean commentChanged;
    public static boolean backFlag;
    public static boolean backHandled;
    /** 从回复里点头像打开的是别人的主页 */
    public static boolean personalCenterFlag;
    /** 会员主页的问答页打开了问题详情，返回时改动那一行 */
    public static boolean isFromQuestionDetail;
    /** 会员主页的帖子页打开了详情，返回时改动那一行 */
    public static boolean backFromDetail;
    /** 不重发失败的帖子 */
    public static boolean skipRestartPosts;

    // 线上门店、优惠
    /** 楼层回复页发出过回复 */
    public static boolean replyPosted;
    /** 从首页进入优惠首页时为 true；从优惠首页回首页时改为 returnToHome */
    public static boolean enteredFromHome;
    public static boolean returnToHome;

    /**
     * Returns the application context rather than any screen, so holding it statically does not
     * keep a screen alive.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /** 未登录时需要先登录 */
    public static boolean needLogin() {
        // Treats both a missing user and a non-positive id as logged out; e.g. a UserBO with id 0
        // still requires login.
        return user == null || user.getUserId() <= 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // 从此跟踪所有打开的界面，退出应用时一并关闭
        AppManager.getInstance();
        // Opens the "afinal.db" database that the static db field exposes to the rest of the app.
        db = FinalDb.create(this, "afinal.db");
        // ImageLoader must be initialised before any displayImage call, such as the one in
        // ImagePagerActivity; this uses the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
