/*
 * Hosts the app's main screen: a NavFragment with four tabs (home, discover, store, user), a
 * publish overlay, and the login, push, update and pop-up flows that run at start. initData builds
 * the navigation first. initAppState then restores the saved user, may auto-login, opens a launch
 * ad, starts StartupThread for the splash, pop-up ad and version checks, and handles any stored
 * push message. Static fields of App carry requests between screens: targetTab, targetHomePage,
 * pendingJump* and needRefresh are set elsewhere or by handleJpushIntent, then consumed and reset
 * in onResume. Tabs that need a login record pendingTab and start the login screen with request
 * code 11, and onActivityResult selects that tab afterwards.
 */
package com.calmevio.zhiputianapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.commonlibrary.app.AppManager;
import com.commonlibrary.http.HttpResult;
import com.commonlibrary.http.HttpResultHandler;
import com.commonlibrary.widget.TitleBarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.UpdateLoading;
import com.calmevio.zhiputianapp.activity.bobing.BoBingHomePageActivity;
import com.calmevio.zhiputianapp.activity.discover.MoneyTreeActivity;
import com.calmevio.zhiputianapp.activity.lotterytable.LotteryMainActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivitiesDetailActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreActivity;
import com.calmevio.zhiputianapp.activity.onlinestore.OnlineStoreCoinChartsDetailActivity;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.basenew.BaseRxActivity;
import com.calmevio.zhiputianapp.callback.Refreshable;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.model.AnnouncementBO;
import com.calmevio.zhiputianapp.model.InvitationIndexBO;
import com.calmevio.zhiputianapp.model.MessageBO;
import com.calmevio.zhiputianapp.model.PopQuestionBO;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.SplashBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.model.VersionBO;
import com.calmevio.zhiputianapp.receiver.JpushReceiver;
import com.calmevio.zhiputianapp.ui.main.NavFragment;
import com.calmevio.zhiputianapp.ui.user.InviteFriendActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ApkDownloader;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.BitmapFileSaver;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PushRouter;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.calmevio.zhiputianapp.widget.InviterDialog;
import com.calmevio.zhiputianapp.widget.NavigationButton;
import com.calmevio.zhiputianapp.widget.PopAdDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends BaseRxActivity implements NavFragment.TabListener{

    /**
     * Tab indices run consecutively from 0 to 3. onResume treats App.targetTab as a request only
     * when it lies in TAB_HOME..TAB_USER, so -1 means no request.
     */
    public static final int TAB_HOME= 0;
    public static final int TAB_DISCOVER= 1;
    public static final int TAB_STORE= 2;
    public static final int TAB_USER= 3;


    /** 目标页 */
    private int gotoTarget = 0;
    /**
     * Bottom tab container, looked up in initNavigation and shown or hidden through
     * setTabLayoutVisible.
     */
    private LinearLayout tabLayout;

    /** 待切换按钮 */
    private int pendingTab = 0;

    /** 极光推送注册id的重试次数 */
    private int registrationRetryCount=0;
    /**
     * Preferences file "jpush". It must be opened in initAppState before autoLogin runs, because a
     * successful login calls uploadRegistrationId, which writes the registration id here.
     */
    private SharedPreferences jpushPrefs;

    /*** 本次启动的广告信息 */
    private AdBO adInfo;

    /*** 是否需要强制更新 */
    private boolean needForceUpdate;

    /*** 版本更新对话框 */
    private ConfirmDialog updateDialog;

    /*** 首页活动弹窗 */
    private PopAdDialog popAdDialog;

    /**
     * Spacer at the top of the layout; on KitKat and later initNavigation sets its height to the
     * status bar height.
     */
    @BindView(R.id.view_top)
    View viewTop;
    /**
     * Found by id in initNavigation; every delegate method below checks it for null before use.
     */
    private NavFragment navFragment;
    /**
     * Holds the last question dialog so onStop can dismiss it if it is still showing.
     */
    private ConfirmDialog popQuestionDialog;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Set here and cleared only by the exiting back press in onBackPressed.
        App.isMainActive = true;
        // The extra defaults to 0, and only the value 1 triggers onGotoOther.
        gotoTarget = getIntent().getIntExtra("gotoOther", 0);
        //初始化主框架布局
        initNavigation();

        if(gotoTarget == 1){
            onGotoOther();
        }

        // Runs after initNavigation, so the navFragment used by push handling and the later
        // onResume is already set up.
        initAppState();
    }


    @Override
    public void onTitleAction(TitleBarLayout.ActionType action) {
        super.onTitleAction(action);
    }


    @Override
    public void onRequestFailed(int resultCode, String resultMsg, String rawMsg, HttpResult.HttpResultLoadState from, String api) {
        // Every failed request reported to this screen is logged and its message shown; the result
        // code, raw message and api name are not used.
        HttpResultHandler.logError(resultMsg);
        HttpResultHandler.showError(resultMsg);
    }


    private void onGotoOther() {

    }

    private void initAppState() {
        jpushPrefs = getSharedPreferences("jpush", Context.MODE_PRIVATE);

        App.mainStarted = true;

        // Screen metrics are read before StartupThread starts, because the thread picks its
        // request type from screenWidth.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // 暂存用户登录信息
        App.user = TencentTokenStore.getUser(getApplicationContext());
        // 如果登陆，并且登陆的记住我
        if (App.user != null && App.user.getUserId() > 0) {
            // A saved user who did not choose remember-me has the stored record overwritten with a
            // blank UserBO saved with remember false. Only remembered users are logged in again
            // through autoLogin.
            if (!App.user.isRemember()) {
                App.user = new UserBO();
                TencentTokenStore.saveUser(context, App.user, false);
                App.sessionKey = App.user.getSessionKey();
            } else {
                // App.sessionKey holds the saved key until autoLogin replaces it with the key the
                // server returns.
                App.sessionKey = App.user.getSessionKey();
                autoLogin();
            }
        }

        // Launch ad passed in the intent under "adBo"; when present it is opened immediately
        // through openAd.
        adInfo = (AdBO) getIntent().getSerializableExtra("adBo");
        if (adInfo != null)
            openAd(adInfo);

        // Reset before the thread starts; StartupThread sets it to true when the server marks the
        // update as forced.
        needForceUpdate = false;

        // Does the startup network work on a separate thread; see StartupThread.
        new StartupThread().start();
        // Decoded once here and shared through App.
        App.addPicBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_addpic_unfocused);
        // 处理来自jpush跳转
        handleJpushIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the home fragment; onPause and onDestroy forward their own events
        // the same way.
        if (this.navFragment != null&& this.navFragment.getHomeFragment()!=null) {
            this.navFragment.getHomeFragment().onHostResume();
        }


        // The badge and the invite pop-up run only for a logged-in user. checkInvitePop shows its
        // dialog at most once per activity instance.
        if (isLogin()) {

            // 查询未读消息数
            loadMessageBadge();

            // 打开新手有礼弹框
            checkInvitePop();
        }

        // App.targetTab acts as a one-shot request that is read here and reset to -1 below.
        // Example: push type 0 sets it to TAB_STORE (2) and restarts this activity. On resume tab
        // 2 is selected, resumed if the user is logged in, and the request is cleared.
        if (App.targetTab >= TAB_HOME &&App.targetTab <= TAB_USER) {
            selectTab(App.targetTab);
            // A home page index of 0 or more reaches the home fragment through notifyTabData, then
            // is reset to -1 so it applies once.
            if (App.targetTab == TAB_HOME && App.targetHomePage >= 0) {
                notifyTabData();
                App.targetHomePage = -1;
            }
            // The store tab is resumed only for a logged-in user.
            if (isLogin() &&  App.targetTab == TAB_STORE) {
                resumeNavTab();
            }
            App.targetTab = -1;
            // Pending jumps and the refresh flag are handled only when a tab request is present in
            // the same resume.
            if (App.pendingJumpType >= 0) {
                // The jump fields are cleared after routing and the push message is dropped, so
                // the same jump does not repeat on the next resume.
                PushRouter.route(this, App.pendingJumpType, App.pendingJumpId,
                        App.pendingJumpUrl, App.pendingJumpFlag);
                App.pendingJumpType = -1;
                App.pendingJumpId = -1;
                App.pendingJumpUrl = "";
                App.pendingJumpFlag = false;
                JpushReceiver.pushMessage = null; // handled once, here or in handleJpushIntent
            }
            // needRefresh is a one-shot flag: the value 1 is reset to 0 and then the current tab
            // is refreshed.
            if (App.needRefresh == 1) {
                App.needRefresh = 0;
                refreshCurrentTab();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.navFragment != null&& this.navFragment.getHomeFragment()!=null) {
            this.navFragment.getHomeFragment().onHostPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.navFragment != null&& this.navFragment.getHomeFragment()!=null) {
            this.navFragment.getHomeFragment().onHostDestroy();
        }
        // Ends the message loop that StartupThread entered with Looper.loop(), which lets that
        // thread finish. The field is null until the thread has prepared its looper.
        if (startupLooper != null) {
            startupLooper.quit();
        }
    }

    /**检查是否弹出 新手有礼弹框*/
    private boolean invitePopShown;
    /**
     * Asks the server for the new-user gift pop-up and shows one of two InviterDialog variants.
     * The body is decoded through RequestCodec unless empty, then parsed as ResultBO. Only
     * resultId 1 with a parsed InvitationIndexBO goes on. Any exception is caught and printed, and
     * then no dialog appears.
     */
    private void checkInvitePop() {
        ApiClient.sendOkHttp(new HashMap<String, Object>(), ServiceInterface.InvitationGetIndexPopInfo, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String raw = response.body();
                    ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(raw) ? RequestCodec.decode(raw) : raw, ResultBO.class);
                    if (rb != null && rb.getResultId() == 1) {
                        InvitationIndexBO info = JsonUtil.fromJson(rb.getResultData(), InvitationIndexBO.class);
                        if (info != null) {
                            // Both onResume and autoLogin call this method, so the flag keeps the
                            // dialog from appearing twice. It is set before the role check, so a
                            // role other than the two below also counts as shown.
                            if (invitePopShown) {
                                return;
                            }
                            invitePopShown = true;

                            // The inviter variant shows invite_order, while the be_inviter variant
                            // passes an empty order. Both link to InviteFriendActivity and
                            // MyHuibiActivity. Both build title and content from invite_num_last,
                            // gold and rmb; for example 3, 300 and 3 give a title with 3 red
                            // packets and content 300 coins = 3 yuan.
                            if ("inviter".equals(info.role)) {
                                // 作为邀请者
                                InviterDialog.InviterDialogBuilder builder = new InviterDialog.InviterDialogBuilder(activity);
                                builder.setTitle("恭喜您！收到" + info.invite_num_last + "个话费红包")
                                        .setContent("即" + info.gold + "个惠币 = " + info.rmb + "元话费")
                                        .setAmount(info.rmb + "")
                                        .setInviteOrder(info.invite_order)
                                        .setPositiveButton("去赚更多话费", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UiUtil.startActivity(activity, new Intent(context, InviteFriendActivity.class));
                                            }
                                        })
                                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setDetailButton("立即查看", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UiUtil.startActivity(activity, new Intent(context, MyHuibiActivity.class));
                                            }
                                        });
                                builder.create().show();
                            } else if ("be_inviter".equals(info.role)) {
                                // 作为被邀请者
                                InviterDialog.InviterDialogBuilder builder = new InviterDialog.InviterDialogBuilder(activity);
                                builder.setTitle("恭喜您！收到" + info.invite_num_last + "个话费红包")
                                        .setContent("即" + info.gold + "个惠币 = " + info.rmb + "元话费")
                                        .setAmount(info.rmb + "")
                                        .setInviteOrder("")
                                        .setPositiveButton("去赚更多话费", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UiUtil.startActivity(activity, new Intent(context, InviteFriendActivity.class));

                                            }
                                        })
                                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).setDetailButton("立即查看", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UiUtil.startActivity(activity, new Intent(context, MyHuibiActivity.class));
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Response<String> response) {
                // Failures only reach the default callback; no dialog appears and the flag stays
                // unset.
                super.onError(response);
            }
        });
    }

    /*** 初始化导航器*/
    private void initNavigation() {
        // The activity's own title bar is hidden, and viewTop fills the status bar area instead.
        setTitleBarVisible(false);
       tabLayout = findViewById(R.id.tab_layout);
        FragmentManager fragMgr = getSupportFragmentManager();
        navFragment = (NavFragment) fragMgr.findFragmentById(R.id.fag_nav);

        // Three callbacks tie the tabs to login. canSelectTab refuses any switch while logged out
        // and remembers the tab in pendingTab. onLoginRequired also records the tab and starts
        // login with request code 11. After a successful login, onActivityResult selects
        // pendingTab.
        navFragment.setup(this, fragMgr, R.id.main_container, this, new NavFragment.NavTabCallback() {
            @Override
            public void onLoginRequired(int index) {
                pendingTab = index;
                MainActivity.this.startLogin(11);
            }

            @Override
            public boolean canSelectTab(int index) {
                if (isLogin()) {// 已登录
                    return true;
                } else {
                    pendingTab = index;
                    return false;
                }
            }

            @Override
            public void onTabChanged(int index) {
                // Switching to any tab other than home tells the home fragment through onLeave.
                if (index != TAB_HOME && navFragment != null && navFragment.getHomeFragment() != null) {
                    navFragment.getHomeFragment().onLeave();
                }
            }
        });

         //限定title_bar的高度
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // The height is written into viewTop's existing layout params; before KitKat the view
        // keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
            layoutParams.height = statusBarHeight;
        }
    }



    /**
     * Width in pixels, set in initAppState and read by StartupThread.
     */
    private int screenWidth;

    /*** 启动线程的消息循环 */
    private volatile Looper startupLooper;

    /*** 自动登录 */
    private void autoLogin() {
        // Posts the stored user name and password, encoded by RequestCodec, to the login service.
        // On resultId 1 the returned user replaces App.user and is saved with remember set. On any
        // other result, or an unparsable response, the whole USER_PREFS file is cleared, so the
        // next start has no user to restore.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userName", TencentTokenStore.getUserName(context));
        params.put("passWord", TencentTokenStore.getPassword(context));

        String data = RequestCodec.encode(ServiceInterface.doUserLogin,
                params);
        ApiClient.postAsync(data,
                ServiceInterface.doUserLogin,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(content) ? RequestCodec.decode(content) : content,
                                ResultBO.class);
                        if (rb != null) {
                            if (rb.getResultId() == 1) {
                                UserBO user = JsonUtil.fromJson(rb.getResultData(),
                                        UserBO.class);
                                if (user != null) {
                                    App.user = user;
                                    App.sessionKey = user
                                            .getSessionKey();
                                    TencentTokenStore
                                            .saveUser(context, user, true);
                                    TencentTokenStore
                                            .saveUserName(context, user
                                                    .getUserName());

                                    // The reward is reported only when the server returns a
                                    // positive coin count; for example 5 gives a toast naming 5
                                    // coins.
                                    if(user.getReceiveCoin() > 0) {
                                        UiUtil.showToast(MainActivity.this.context, "登录有奖，系统自动帮您领取" + user.getReceiveCoin() +"个惠币。");
                                    }

                                    // Called only after a successful parse, because the upload
                                    // reads the phone number from App.user.
                                    uploadRegistrationId();
                                }
                                // Checks App.user rather than the parsed user, so these requests
                                // also run when parsing failed but the remembered user is still in
                                // App.user.
                                if (App.user != null
                                        && App.user.getUserId() > 0) {
                                    // 查询未读消息数
                                    loadMessageBadge();

                                    // 打开新手有礼弹框
                                    checkInvitePop();
                                    loadPopQuestion();
                                }
                            } else {
                                SharedPreferences preferences = context
                                        .getSharedPreferences(
                                                TencentTokenStore.USER_PREFS,
                                                MODE_PRIVATE);
                                // Only a failure that carries a server message shows a toast; the
                                // null-result branch below clears silently.
                                preferences.edit().clear().commit();
                                UiUtil.showToast(context,
                                        rb.getResultMsg());
                            }
                        } else {
                            SharedPreferences preferences = context
                                    .getSharedPreferences(
                                            TencentTokenStore.USER_PREFS,
                                            MODE_PRIVATE);
                            preferences.edit().clear().commit();
                        }
                    }
                });
    }


    /*** 请求极光id注册 */
    public void uploadRegistrationId() {
        // Polls for the push registration id. While the id is empty and fewer than 6 tries were
        // made, it reads the id from JPush again and schedules another call in 40 seconds. The
        // upload branch runs once the id is non-empty or after the sixth try, so it may send an
        // empty id. Example: the id is empty on the first two reads and found on the third at 80
        // s. The upload then happens at 120 s, because a found id still waits out its delay.
        if (TextUtils.isEmpty(App.registrationId) && (registrationRetryCount < 6)){
            registrationRetryCount++;
            App.registrationId = JPushInterface.getRegistrationID(this);
            // The Handler binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadRegistrationId();
                }
            }, 40000);
        } else {
            // The id is stored before the upload, so the preference keeps it even if the request
            // fails.
            SharedPreferences.Editor editor = jpushPrefs.edit();
            editor.putString("RegistrationID",App.registrationId);
            editor.commit();
            HashMap<String, Object> params = new HashMap<>();
            params.put("registrationID", App.registrationId);
            // App.user must be non-null here; both callers reach this point only after autoLogin
            // has set a parsed user.
            params.put("member_mobile",String.valueOf(App.user.getUserTel()));
            ApiClient.postAsync(
                    RequestCodec
                            .encode(ServiceInterface.postJpush, params),
                    ServiceInterface.postJpush,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            // The outcome is only logged, and a failed upload is not retried.
                            ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(content) ? RequestCodec.decode(content)
                                    : content, ResultBO.class);
                            if (null != rb) {
                                if (rb.getResultId() == 1) {
                                    Log.e("pushJpush","上传成功："  );
                                } else {
                                    Log.e("pushJpush","上传失败："  );
                                }
                            } else{
                                Log.e("pushJpush","上传失败："  );
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Log.e("pushJpush","上传失败："  );
                        }
                    });
        }
    }
    /*** 打开广告*/
    protected void openAd(AdBO bo) {
        // A null ad does nothing. Otherwise its type, id, url, title and share fields go to
        // AppUtils.jumpToModule.
        if (bo != null) {
            AppUtils.jumpToModule(activity, bo.type,
                    bo.relation_id, bo.url, bo.link_title, bo.share_text,
                    bo.share_img, true);
        }
    }

    /*** 打开公告*/
    protected void openAnnouncement(AnnouncementBO bo) {
        // Same as openAd, but uses the announcement's module and passes no share image.
        if (bo != null) {
            AppUtils.jumpToModule(activity, bo.module, bo.relation_id,bo.url,bo.link_title,bo.share_text,"",true);
        }
    }

    /*** 处理极光发来的消息*/
    private void handleJpushIntent() {
        // Push handling is one-shot. Without a stored push message nothing happens, and the
        // message is cleared at the end whatever its type.
        if(JpushReceiver.pushMessage == null) {
            return;
        }

        // App.pushType selects the target. Types 0 to 4 set App.targetTab and start this activity
        // again, so the tab switch happens in the next onResume. Other listed types open a detail
        // or feature screen directly. Types without a case, such as 7 or 12, start nothing.
        switch (App.pushType) {
            case 0:
                App.targetTab = TAB_STORE;
                Intent intent0 = new Intent(MainActivity.this, MainActivity.class);
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent0);
                break;
            case 1:
                App.targetTab = TAB_HOME;
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2:
                // The home tab is requested first, and the detail screen is then started on top
                // with the push's relation_id.
                App.targetTab = TAB_HOME;
                //跳转首页
                Intent intent1 = new Intent(MainActivity.this, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                //跳转详情
                Intent intent2 = new Intent(MainActivity.this, ShowPutianDetialActivityNew.class);
                intent2.putExtra("data",JpushReceiver.pushMessage.relation_id);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            case 3:
                //首页专题界面
                App.targetTab = TAB_HOME;
                Intent intent3 = new Intent(MainActivity.this, MainActivity.class);
                // The extras zhuanti and group_id carry the topic id along with the home-tab
                // request.
                intent3.putExtra("zhuanti", 1);

                //专题id
                intent3.putExtra("group_id",  JpushReceiver.pushMessage.relation_id);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                break;
            case 4:
                App.targetTab = TAB_DISCOVER;
                Intent intent4 = new Intent(MainActivity.this, MainActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent4.putExtra("item", 0);
                startActivity(intent4);
                break;
            case 5:
                //问答详情
                Intent intent6 = new Intent(this, ZhiPutianDetailActivityNew.class);
                // The detail screen receives a QuestionBO that holds only the id from the push.
                QuestionBO bo = new QuestionBO();
                bo.setId(JpushReceiver.pushMessage.relation_id);
                intent6.putExtra("data", bo);
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent6);
                break;
            case 6:
                // Types 6 and 9 open the same store list screen.
                Intent intent7 = new Intent(this, OnlineStoreActivity.class);
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent7);
                break;
            case 9://线上门店列表
                Intent intent9 = new Intent(this, OnlineStoreActivity.class);
                intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent9);
                break;
            case 10://惠币排行榜
                Intent intent10 = new Intent(this, OnlineStoreCoinChartsDetailActivity.class);
                intent10.putExtra("coincharts_id",  JpushReceiver.pushMessage.relation_id);
                intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent10);
                break;
            case 15://优惠活动
                Intent intent11 = new Intent(this, OnlineStoreActivitiesDetailActivity.class);
                intent11.putExtra("store_id",  JpushReceiver.pushMessage.relation_id);
                intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent11);
                break;
            case 16: // 摇钱树
                // Types 16 and 18 need a login. When App.needLogin() is true, the login screen
                // opens with a toast instead.
                if (App.needLogin()) {
                    Intent loginIntent = new Intent(this, Login.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    UiUtil.showToast(this, "请先登录！");
                } else {
                    Intent shakeIntent = new Intent(MainActivity.this, MoneyTreeActivity.class);
                    shakeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shakeIntent);
                }

                break;
            case 17:

                // Lottery state in App is reset before the lottery screen opens.
                App.lotteryCount = 0;
                App.lotteryStarted = false;
                App.lotteryEnded = false;

                Intent goldIntent = new Intent(MainActivity.this, LotteryMainActivity.class);
                goldIntent.putExtra("should_get_lottery_bmp", 1);
                goldIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goldIntent);
                break;
            case 18:

                if (App.needLogin()) {
                    Intent loginIntent = new Intent(this, Login.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    UiUtil.showToast(this, "请先登录！");
                } else {
                    // Game state flags in App are reset before the game screen opens.
                    App.boBingStarted = false;
                    App.boBingLoaded = false;

                    Intent boBingIntent = new Intent(MainActivity.this, BoBingHomePageActivity.class);
                    boBingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(boBingIntent);
                }

                break;
            default:
                break;
        }
        JpushReceiver.pushMessage = null; // handled once
    }




    //*******************点击‘发布按钮’后,实现遮罩层和动画效果***********************
    @BindView(R.id.iv_post)
    ImageView ivPost;
    @BindView(R.id.post_imagetxt_layout)
    LinearLayout postImagetxtLayout;
    @BindView(R.id.post_video_layout)
    LinearLayout postVideoLayout;
    @BindView(R.id.post_questionanswer_layout)
    LinearLayout postQuestionanswerLayout;
    @BindView(R.id.ll_override)
    LinearLayout llOverride;
    @BindView(R.id.activity_main_ui)
    LinearLayout activityMainUi;

    /**
     * Set by setPostActionListener, which also shows the overlay; it receives the option picked in
     * the overlay.
     */
    private PostActionListener postActionListener;

    /**
     * Calling this opens the publish overlay, and the listener stays until it is replaced.
     */
    public void setPostActionListener(PostActionListener postActionListener) {
        this.postActionListener = postActionListener;
        llOverride.setVisibility(View.VISIBLE);
    }


    /**
     * One callback for each publish option in the overlay.
     */
    public interface PostActionListener{
        void onImageTextSelected();
        void onVideoSelected();
        void onQuestionSelected();
    }

    /*** 点击发布功能键，会出现的事件*/
    @OnClick({R.id.iv_post, R.id.post_imagetxt_layout, R.id.post_questionanswer_layout, R.id.post_video_layout, R.id.ll_override})
    public void onViewClicked(View view) {
        // Every click hides the overlay first. The three option views then notify the listener if
        // one is set. Tapping the post button or the blank area only closes the overlay.
        switch (view.getId()) {
            case R.id.ll_override://点击空白处，消失或者点击加号,消失
            case R.id.iv_post:
                llOverride.setVisibility(View.GONE);
                break;
            case R.id.post_imagetxt_layout://点击图文，消失，并且打开所需要的界面
                llOverride.setVisibility(View.GONE);
                if (postActionListener != null) {
                    postActionListener.onImageTextSelected();
                }
                break;
            case R.id.post_questionanswer_layout://点击问答，消失，并且打开所需要的界面
                llOverride.setVisibility(View.GONE);
                if (postActionListener != null) {
                    postActionListener.onQuestionSelected();
                }
                break;
            case R.id.post_video_layout: //点击视频，消失，并且打开所需要的界面
                llOverride.setVisibility(View.GONE);
                if (postActionListener != null) {
                    postActionListener.onVideoSelected();
                }
                break;

        }
    }

        /*** 查询未读消息*/
    public void loadMessageBadge() {
        // Requests the unread message count and updates the tab badge. A positive new_num is shown
        // as is, and a missing or zero count sets 0. A result other than 1 leaves the badge
        // unchanged.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiClient.postAsync(
                RequestCodec
                        .encode(ServiceInterface.getMessageNewNum, params),
                ServiceInterface.getMessageNewNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(content) ? RequestCodec.decode(content)
                                : content, ResultBO.class);
                        if (null != rb) {
                            if (rb.getResultId() == 1) {
                                //请求成功

                                MessageBO s = JsonUtil.fromJson(rb
                                        .getResultData(), MessageBO.class);
                                if(s != null && s.new_num >0) {
                                    setMessageBadge(s.new_num);
                                } else {
                                    setMessageBadge(0);
                                }
                            }
                        }
                    }

                });
    }

    /*** 查询需要弹出的问题*/
    private void loadPopQuestion() {
        // Runs after auto-login; a parsed PopQuestionBO goes straight to showPopQuestion, and any
        // other response shows nothing.
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiClient.postAsync(
                RequestCodec
                        .encode(ServiceInterface.getPopQuestion, params),
                ServiceInterface.getPopQuestion,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(content) ? RequestCodec.decode(content)
                                : content, ResultBO.class);
                        if (null != rb) {
                            if (rb.getResultId() == 1) {
                                //请求成功

                                PopQuestionBO s = JsonUtil.fromJson(rb
                                        .getResultData(), PopQuestionBO.class);
                                if(s != null) {
                                    showPopQuestion(s);
                                }
                            }
                        }
                    }

                });
    }

    /**
     * Shared by loadPopQuestion and the pop-up ad in StartupThread. The positive button jumps with
     * relation_type and relation_id and empty url, title and share fields; the negative button
     * only closes. The new dialog replaces any earlier one held in popQuestionDialog.
     */
    private void showPopQuestion(final PopQuestionBO popQuestion) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(popQuestion.pop_message)
                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.jumpToModule(activity, popQuestion.relation_type, popQuestion.relation_id, "", "", "", "", true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        popQuestionDialog = builder.create();
        popQuestionDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the last dialog created is tracked, and it is closed once the activity stops.
        if (null != popQuestionDialog && popQuestionDialog.isShowing()) {
            popQuestionDialog.dismiss();
        }
    }
    /**
     * Called by NavFragment when a tab is tapped; fragments that implement Refreshable reload.
     */
    @Override
    public void onNavTabSelected(NavigationButton tabItem) {
        Fragment nav = tabItem.getFragment();
        if (nav != null && nav instanceof Refreshable) {
            ((Refreshable) nav).refresh();
        }
    }
    /**
     * Slides the navigation bar out or back in over 180 ms at linear speed. The view is made
     * visible first, so the show animation can be seen after a hide has left it GONE. Hiding moves
     * it down by its own height (for example 150 px) and then sets GONE, while showing returns it
     * to 0. The listeners set the end values again when each animation ends.
     */
    public void animateNavVisible(boolean visible) {
        final View view = navFragment.getView();
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (!visible) {// 隐藏
            view.animate()
                    .translationY(view.getHeight())
                    .setDuration(180)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setTranslationY(view.getHeight());
                            view.setVisibility(View.GONE);
                        }
                    });
        } else { // 显示
            view.animate()
                    .translationY(0)
                    .setDuration(180)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                            view.setTranslationY(0);
                        }
                    });
        }
    }

    /**
     * 切换到指定的导航栏
     * @param destTab
     */
    public void selectTab(int destTab) {
        // Does nothing before navigation exists.
        if (navFragment != null)
            navFragment.selectTab(destTab);
    }

    /**
     * Passes App.targetHomePage to the home fragment, so callers must set it first, as onResume
     * does.
     */
    public void notifyTabData(){
        if (navFragment != null&& navFragment.getHomeFragment()!=null) {
            navFragment.getHomeFragment().selectPage(App.targetHomePage);
        }
    }

    /**
     * This method and resumeNavTab both call NavFragment.resumeTab. onResume uses this one for
     * needRefresh and resumeNavTab for the store tab.
     */
    public void refreshCurrentTab() {
        if (navFragment != null) {
            navFragment.resumeTab();
        }
    }

    public void resumeNavTab() {
        if (navFragment != null) {
            navFragment.resumeTab();
        }
    }

    /**
     * Forwards the count to NavFragment; loadMessageBadge passes 0 to clear the badge.
     */
    public void setMessageBadge(int s) {
        if (navFragment != null) {
            navFragment.setMessageBadge( s);
        }
    }

    /*** 获取当前所处的nav index */
    public int getCurrentTab() {
        if (navFragment != null) {
           return navFragment.getCurrentTab();

        }
        // Falls back to TAB_HOME when navigation is not set up.
        return TAB_HOME;
    }
    /**
     * Request code 11 matches startLogin(11) in initNavigation; a cancelled login leaves the
     * current tab unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功后打开登录前点的标签
        if (requestCode == 11 && resultCode == RESULT_OK) {
            selectTab(pendingTab);
        }
    }

    /**
     * True during the 2500 ms window after the first back press.
     */
    private boolean exitPending = false;

    /**
     * Exiting takes two back presses within 2500 ms. The first press sets exitPending, shows a
     * toast and schedules the reset. A second press inside that window reports the kill to
     * MobclickAgent and exits through AppManager. Example: presses at 0 and 1800 ms exit, while
     * presses at 0 and 3000 ms start a new window. Outside the window, a press does nothing here
     * while the home fragment's canExit returns false.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            App.isMainActive = false;
            MobclickAgent.onKillProcess(context);
            AppManager.getInstance().exitApp();
        } else if (navFragment != null && navFragment.getHomeFragment() != null && !navFragment.getHomeFragment().canExit()) {
        } else {
            exitPending = true;
            showToast( "再按一次退出"
                    + getResources().getString(R.string.app_name));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2500);
        }
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_main;
    }


    /*** 不处理请求状态*/
    @Override
    public void onHttpStatus(int env, HttpResult.HttpResultStatus status, HttpResult.HttpResultLoadState from, String api) {

    }

    /**
     * tabLayout is assigned in initNavigation, so this method must not run before it.
     */
    public void setTabLayoutVisible(boolean visible){
        tabLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Runs the startup network calls synchronously on its own thread. It first saves the launch
     * config and splash image, then checks the version, which may show the pop-up ad and the
     * update dialog. It prepares a Looper first and loops at the end, which keeps the thread alive
     * until onDestroy quits startupLooper.
     */
    private class StartupThread extends Thread {
        /**
         * Installed version code, read from the package manager and compared with the server's
         * code.
         */
        private int versionCode;

        @Override
        public void run() {
            super.run();

            // A Looper on this thread lets the dialogs created below find one. startupLooper is
            // volatile because onDestroy reads it on the main thread.
            Looper.prepare();
            startupLooper = Looper.myLooper();
            try {
                HashMap<String, Object> params = new HashMap<>();
                // The request type depends only on screen width: exactly 480 px sends 4, and any
                // other width, such as 1080, sends 5.
                if (screenWidth == 480) {
                    params.put("type", 4);
                } else {
                    params.put("type", 5);
                }
                String data = RequestCodec.encode(
                        ServiceInterface.getAppBase, params);
                String content = ApiClient.postSync(data,
                        ServiceInterface.getAppBase);
                ResultBO rb = JsonUtil.fromJson(!TextUtils.isEmpty(content) ? RequestCodec.decode(content) : content, ResultBO.class);
                if (null != rb) {
                    if (rb.getResultId() == 1) {
                        // The raw result data is stored before parsing, so the config is kept even
                        // if SplashBO parsing fails.
                        TencentTokenStore.saveAppBase(context, rb.getResultData()); //保存启动配置

                        SplashBO info = JsonUtil.fromJson(rb.getResultData(),
                                SplashBO.class);
                        if (info != null) {
                            int code = TencentTokenStore.getSplashCode(context);
                            // A new splash is fetched only when the server code is higher than the
                            // stored one. Example: with stored 3 and server 4, the image is
                            // downloaded and saved under imageDownload, and its path and code 4
                            // are stored. If the download returns null, the code stays 3 and the
                            // next start tries again.
                            if (info.code > code){
                                Bitmap bmp = BitmapFileSaver.download(info.content);
                                if (bmp != null) {
                                    TencentTokenStore.saveSplashPath(context, BitmapFileSaver.save(context, "imageDownload", bmp));
                                    if (bmp != null) {
                                        // The bitmap is recycled after saving, since only the file
                                        // path is kept.
                                        bmp.recycle();
                                    }
                                    TencentTokenStore.saveSplashCode(context, info.code);
                                }
                            }
                        }
                    }
                }

                // Only NameNotFoundException is caught around this block. After it is printed, the
                // thread still reaches Looper.loop().
                versionCode = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode;
                HashMap<String, Object> params2 = new HashMap<>();
                // Sends empty params. Nothing below runs unless the reply parses to a ResultBO
                // with resultId 1 and a VersionBO.
                rb = JsonUtil.fromJson(RequestCodec.decode(ApiClient.postSync(RequestCodec.encode(
                        ServiceInterface.checkLatestVersion,
                        params2), ServiceInterface.checkLatestVersion)), ResultBO.class);
                if (null != rb && rb.getResultId() == 1) {
                    final VersionBO bo = JsonUtil.fromJson(rb.getResultData(),
                            VersionBO.class);
                    if (bo != null) {
                        //弹出首页 活动提醒
                        if (bo.pop_info != null){
                            // The pop-up ad count is kept per day and per pop_id in
                            // TencentTokenStore. On the same day with the same id the count is
                            // kept. A new id on the same day, or any new day, resets the count to
                            // 0 and stores the id.
                            Date cdt = new Date();
                            // 取得以指定格式化格式后的日期字符串 “yyyy-MM-dd”
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            String date = sdf.format(cdt);

                            if(AppUtils.isEqualNonEmpty(date, TencentTokenStore.getPopDate(context))){
                                if(TencentTokenStore.getPopId(context) != bo.pop_info.pop_id){
                                    TencentTokenStore.savePopCount(context, 0);
                                    TencentTokenStore.savePopId(context, bo.pop_info.pop_id);
                                }
                            } else {
                                TencentTokenStore.savePopDate(context, date);
                                TencentTokenStore.savePopCount(context, 0);
                                TencentTokenStore.savePopId(context, bo.pop_info.pop_id);
                            }

                            // The ad is shown while the count is below pop_num, and each showing
                            // adds 1. Example: with pop_num 2 the ad appears on the first two
                            // starts of a day but not the third.
                            if(bo.pop_info.pop_num > TencentTokenStore.getPopCount(context)){
                                TencentTokenStore.savePopCount(context, TencentTokenStore.getPopCount(context) + 1);

                                // The first listener closes the ad and opens the question dialog
                                // built from pop_info; the second only closes it. Touching outside
                                // also cancels the ad.
                                popAdDialog = new PopAdDialog(context, bo.pop_info.pop_text, bo.pop_info.pop_img,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //关闭提示
                                                popAdDialog.dismiss();
                                                showPopQuestion(bo.pop_info);

                                            }
                                        }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //关闭提示
                                        popAdDialog.dismiss();
                                    }
                                }, displayMetrics);
                                popAdDialog.setCanceledOnTouchOutside(true);
                                popAdDialog.show();
                            }
                        }

                        String message;
                        // isUpdate 1 marks a forced update and sets needForceUpdate, which makes
                        // any dismissal of the update dialog exit the app.
                        if (bo.isUpdate == 1) {
                            message = "为了确保软件能正常运行，建议您立即升级！";
                            needForceUpdate = true;
                        } else {
                            message = "最新版本" + bo.name + "是否更新？";
                        }
                        // The dialog appears only when the server code is higher than the
                        // installed one, for example 12 against 11.
                        if (bo.code > versionCode) {
                            updateDialog = new ConfirmDialog(
                                    context, message, bo.desc,"更新","稍后更新",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Starts UpdateLoading and leaves the dialog open.
                                            Intent intent = new Intent(context, UpdateLoading.class);
                                            UiUtil.startActivity(activity, intent);
                                        }
                                    }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The later button exits the app on a forced update and only
                                    // closes the dialog otherwise.
                                    if (bo.isUpdate == 1) {
                                        ApkDownloader.getInstance().exit(context);
                                    } else {
                                        updateDialog.dismiss();
                                    }
                                }
                            });
                            updateDialog
                                    .show();
                            // Set after show and applies to every dismissal, including the one
                            // made by the later button.
                            updateDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                        @Override
                                        public void onDismiss(
                                                DialogInterface dialog) {
                                            if (needForceUpdate) {

                                                ApkDownloader.getInstance().exit(context);

                                            }
                                        }
                                    });

                            // Touches outside the dialog do not close it.
                            updateDialog
                                    .setCanceledOnTouchOutside(false);
                        }

                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Blocks here, processing messages, until onDestroy calls startupLooper.quit().
            Looper.loop();
        }
    }

}
