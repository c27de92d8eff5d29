/*
 * Runs the "me" profile page: it shows the saved user's details, badges and counters, and opens
 * the matching screen for each tapped entry. initView finds the views, makes this class the click
 * listener for all of them, and loads the saved user into the shared App.user. Each onResume picks
 * the logged-in or logged-out layout, fetches fresh user info when logged in, and always fetches
 * the invitation config. Both responses are decoded with RequestCodec and parsed into a ResultBO
 * whose resultData is parsed a second time into a model. refreshUserView then copies App.user into
 * the views, and onClick reads App.user to send logged-out users to Login.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonlibrary.http.HttpResult;
import com.commonlibrary.http.HttpResultHandler;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.AccountSettings;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.ModifyNickName;
import com.calmevio.zhiputianapp.activity.Order;
import com.calmevio.zhiputianapp.activity.Setting;
import com.calmevio.zhiputianapp.activity.UserDiscount;
import com.calmevio.zhiputianapp.activity.discover.ComplainAndSuggestActivity;
import com.calmevio.zhiputianapp.basenew.BaseRxFragment;
import com.calmevio.zhiputianapp.model.InvitationConfigBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.photoalbumshow.SelectedPhotos;
import com.calmevio.zhiputianapp.ui.user.InviteFriendActivity;
import com.calmevio.zhiputianapp.ui.user.MyAttentActivity;
import com.calmevio.zhiputianapp.ui.user.MyCollectActivity;
import com.calmevio.zhiputianapp.ui.user.MyFensActivity;
import com.calmevio.zhiputianapp.ui.user.MyHuibiActivity;
import com.calmevio.zhiputianapp.ui.user.MyMsgActivity;
import com.calmevio.zhiputianapp.ui.user.MyTieziActivity;
import com.calmevio.zhiputianapp.ui.user.MyVideoActivity;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.HashMap;
import java.util.Map;

/**
 * The view fields are assigned in initView and read later by onResume, the request callbacks and
 * refreshUserView, so initView must run before any of them.
 */
public class MeFragment extends BaseRxFragment implements View.OnClickListener {

    private CircularImage userPhotoIv;  //用户头像
    private TextView userNameTv;    //用户名
    private TextView userTelTv; //用户电话号码
    private TextView userCoinTv;    //用户折扣币
    private TextView userRankingTv; //用户折扣币排名

    private RelativeLayout tieziLayout, settingLayout,   //我的帖子、设置
            orderLayout, accountSetLayout, attentLayout,    //订单、账户与设置、关注
            hudongLayout, videoLayout, discountCoinLayout,     //互动、视频、折扣币
            messageLayout;     //消息

    private LinearLayout levelLayout, userLayout;    //会员等级布局、用户信息布局
    private TextView userLevelNameTv, fensTv;  //会员等级名称、粉丝数
    private Button modifyNickBtn;   //修改昵称
    private ImageView crownIv, medalIv;  //皇冠,勋章

    private LinearLayout noLoginLayout; //没有登录布局
    private LinearLayout progressLayout;    //加载布局
    private View viewTop;   //顶部布局
    private NestedScrollView nestedScrollView;  //滚动布局
    private RelativeLayout discountLayout, collectLayout;   //折扣券,收藏布局
    private ImageView discountCoinIv;   //折扣币提示
    private ImageView registerInviteIv; //邀请好友
    private TextView hudongTipTv;   //互动贴提示
    /**
     * Holds the unread-message badge: refreshUserView sets its text and visibility from the user
     * data, and onResume hides it once App.messageRead is set.
     */
    private TextView messageNumTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        // Runs the base class's view setup before this layout's own views are looked up.
        initBaseView();
        viewTop = view.findViewById(R.id.view_top);
        // On KitKat and later the top spacer view gets exactly the status bar's height; on older
        // versions it keeps the height from the layout.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(mActivity);
        //大于等于19，即安卓4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //动态设置状态栏的高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTop.getLayoutParams();
            params.height = statusBarHeight;
        }
        progressLayout = view.findViewById(R.id.progress_layout);
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll offset above zero paints the spacer a solid color. Scrolling back to
                // offset 0 makes it fully transparent again (alpha 00).
                if (scrollY > 0) {
                    viewTop.setBackgroundColor(Color.parseColor("#208BDD"));
                } else {
                    viewTop.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

        userPhotoIv = view.findViewById(R.id.iv_userphoto);
        crownIv = view.findViewById(R.id.ic_huangguan);
        medalIv = view.findViewById(R.id.xunzhang_iv);
        fensTv = view.findViewById(R.id.tv_fens);
        // The follower count text is clickable and is routed through onClick like the layouts
        // below.
        fensTv.setOnClickListener(this);
        userNameTv = view.findViewById(R.id.tv_userName);
        userTelTv = view.findViewById(R.id.tv_userTel);
        userCoinTv = view.findViewById(R.id.tv_userCoin);
        userLevelNameTv = view.findViewById(R.id.tv_userLevelName);
        userRankingTv = view.findViewById(R.id.tv_userRanking);

        tieziLayout = view.findViewById(R.id.tiezi_layout);
        settingLayout = view.findViewById(R.id.layout_setting);
        orderLayout = view.findViewById(R.id.layout_order);
        accountSetLayout = view.findViewById(R.id.layout_accountSet);
        collectLayout = view.findViewById(R.id.layout_collect);
        messageLayout = view.findViewById(R.id.layout_message);
        messageNumTv = view.findViewById(R.id.message_num_tv);
        discountLayout = view.findViewById(R.id.layout_discount);
        discountCoinLayout = view.findViewById(R.id.layout_disountCoin);
        discountCoinIv = view.findViewById(R.id.iv_disountCoin);
        levelLayout = view.findViewById(R.id.layout_Level);
        noLoginLayout = view.findViewById(R.id.no_login_layout);
        userLayout = view.findViewById(R.id.user_layout);
        modifyNickBtn = view.findViewById(R.id.modifynick_btn);
        videoLayout = view.findViewById(R.id.video_layout);
        attentLayout = view.findViewById(R.id.attent_layout);

        hudongLayout = view.findViewById(R.id.hudong_layout);
        hudongTipTv = view.findViewById(R.id.tv_hudong_tip);

        registerInviteIv = view.findViewById(R.id.iv_register_invite);

        // Every clickable view shares this one listener, and onClick tells them apart by view id;
        // levelLayout is only a container and gets no listener.
        tieziLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        accountSetLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        discountCoinLayout.setOnClickListener(this);

        noLoginLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        modifyNickBtn.setOnClickListener(this);
        userPhotoIv.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        attentLayout.setOnClickListener(this);
        hudongLayout.setOnClickListener(this);
        registerInviteIv.setOnClickListener(this);

        // Fills the shared App.user from local storage, which onResume and onClick then test to
        // decide whether the user is logged in.
        App.user = TencentTokenStore.getUser(mContext);   //读取本地保存的用户信息
    }

    @Override
    public void onResume() {
        // The flag is used only once: it is cleared here and the badge hidden, so a later refresh
        // can show new counts again.
        if (App.messageRead) {
            App.messageRead = false;
            messageNumTv.setVisibility(View.GONE);
        }
        // A user counts as logged in only when App.user exists and its id is above 0; an id of 0,
        // as set after a -10 response, counts as logged out.
        if (App.user != null && App.user.getUserId() > 0) {   //登录
            userLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            // The views are refreshed only when this request answers; until then the existing text
            // stays and the loading layout shows.
            loadUserInfo();
        } else {
            userLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
            // In the logged-out state only the avatar and crown are reset; the other fields keep
            // whatever text they had before.
            userPhotoIv.setImageResource(R.drawable.touxiang_xiangqing);
            crownIv.setVisibility(View.GONE);
        }
        // Runs on every resume whether or not the user is logged in, so the invite image can
        // appear for guests too.
        loadInvitationConfig();
        super.onResume();
    }

    /**
     * 获取注册邀请配置
     */
    private void loadInvitationConfig() {
        // No parameters are sent; the fragment's hashCode() goes in as the third argument, the
        // same as in loadUserInfo.
        Map<String, Object> map = new HashMap<>();
        ApiClient.sendOkHttp(map, ServiceInterface.InvitationGetConfig, hashCode(), new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr;
                try {
                    responseStr = response.body();
                    // Only a non-empty body is decoded; an empty or null body is passed to
                    // fromJson unchanged.
                    if (!TextUtils.isEmpty(responseStr))
                        responseStr = RequestCodec.decode(responseStr);
                    ResultBO result = JsonUtil.fromJson(responseStr, ResultBO.class);
                    if (result != null) {
                        // A resultId of 1 means success, and resultData is parsed again into the
                        // invitation config.
                        if (result.getResultId() == 1) {
                            InvitationConfigBO invitationConfigBO = JsonUtil.fromJson(result.getResultData(), InvitationConfigBO.class);
                            if (invitationConfigBO != null) {
                                // Status 10 shows the invite image and loads its pic URL into it;
                                // any other status hides it. On a failed parse or any other
                                // resultId, the image keeps its current visibility.
                                if (invitationConfigBO.status == 10) {
                                    registerInviteIv.setVisibility(View.VISIBLE);
                                    ImageLoader3.displayImage(invitationConfigBO.pic, registerInviteIv);
                                } else {
                                    registerInviteIv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Decode and parse failures are only printed, and the invite image is left as
                    // it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request nothing is changed beyond the base callback.
                super.onError(response);
            }
        });
    }

    /**
     * Requests the current user's profile with no parameters and turns the answer into App.user
     * plus a view refresh, or a logout and redirect.
     */
    private void loadUserInfo() {
        // The loading layout shows while the request runs; each callback hides it again.
        progressLayout.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        ApiClient.sendOkHttp(map, ServiceInterface.getUserInfo, hashCode(), new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String responseStr;
                try {
                    responseStr = response.body();
                    if (!TextUtils.isEmpty(responseStr))
                        responseStr = RequestCodec.decode(responseStr);
                    ResultBO result = JsonUtil.fromJson(responseStr, ResultBO.class);
                    if (result != null) {
                        // Any parsed result hides the loading layout. With id 1 the server copy
                        // replaces App.user and the views are redrawn. With -10 the local id is
                        // set to 0 so the next onResume shows the logged-out layout, the server's
                        // message is shown and Login opens. With any other id only the loading
                        // layout changes.
                        progressLayout.setVisibility(View.GONE);
                        if (result.getResultId() == 1) {
                            App.user = JsonUtil.fromJson(result.getResultData(), UserBO.class);
                            refreshUserView();
                        } else if (result.getResultId() == -10) {
                            if (App.user != null)
                                App.user.setUserId(0);
                            UiUtil.showToast(mContext, result.getResultMsg());
                            UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                        }
                    } else {
                        // A null result, for example a body that would not parse, is reported with
                        // the network-failure string.
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(mContext, R.string.network_fail, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The loading layout is also hidden here so it does not stay on screen after a
                    // decode or parse error.
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The UI calls in the error path are wrapped so a failure here is only printed.
                try {
                    progressLayout.setVisibility(View.GONE);
                    UiUtil.showToast(mContext, "网络刚才在开小差，检查后再试吧 ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新UI
     */
    private void refreshUserView() {
        // Everything shown is read from App.user; when it is null the views are left unchanged.
        if (App.user != null) {
            // The level icons are cleared first so repeated refreshes do not stack up icons. For
            // example, levels "1" then "2" add a star icon followed by a moon icon.
            levelLayout.removeAllViews();
            //添加等级图标
            if (App.user.getUserLevel() != null && App.user.getUserLevel().size() > 0) {
                for (int i = 0; i < App.user.getUserLevel().size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    // A level other than "1", "2" or "3" still adds an ImageView, but with no
                    // background.
                    if (App.user.getUserLevel().get(i).level.equals("1")) {
                        imageView.setBackgroundResource(R.drawable.star);
                    } else if (App.user.getUserLevel().get(i).level.equals("2")) {
                        imageView.setBackgroundResource(R.drawable.member_moon);
                    } else if (App.user.getUserLevel().get(i).level.equals("3")) {
                        imageView.setBackgroundResource(R.drawable.member_sun);
                    }
                    levelLayout.addView(imageView);
                }
            }

            //是否新消息
            if (App.user.getHave_new_message() > 0) {
                messageNumTv.setVisibility(View.VISIBLE);
                // Counts of 100 or more are capped in the text: 120 shows "99+", 99 shows "99",
                // and 42 shows "42".
                if (App.user.getHave_new_message() >= 100) {
                    messageNumTv.setText("99+");
                } else {
                    messageNumTv.setText(App.user.getHave_new_message() + "");
                }
            } else {
                messageNumTv.setVisibility(View.GONE);
            }
            //折扣币是否有提示
            if (App.user.getGold_message_num() > 0) {
                // A positive gold_message_num shows the indicator image on the discount-coin
                // entry.
                discountCoinIv.setVisibility(View.VISIBLE);
            } else {
                discountCoinIv.setVisibility(View.GONE);
            }
            //互动贴是否有消息提示
            if (App.user.getInteract_num() > 0) {
                // A positive interact_num shows the tip text on the hudong entry.
                hudongTipTv.setVisibility(View.VISIBLE);
            } else {
                hudongTipTv.setVisibility(View.GONE);
            }
            //显示勋章
            if (!TextUtils.isEmpty(App.user.getMedal_img_url())) {
                // The medal appears only when a medal image URL is present; otherwise it is
                // hidden.
                medalIv.setVisibility(View.VISIBLE);
                ImageLoader3.displayImage(App.user.getMedal_img_url(), medalIv);
            } else {
                medalIv.setVisibility(View.GONE);
            }
            //是否显示皇冠
            if (App.user.getIs_fans() == 1) {
                // An is_fans value of 1 shows the crown and tints the user name; any other value
                // hides the crown and sets the name to white.
                crownIv.setVisibility(View.VISIBLE);
                userNameTv.setTextColor(Color.parseColor("#ffc70a"));
            } else {
                crownIv.setVisibility(View.GONE);
                userNameTv.setTextColor(Color.parseColor("#ffffff"));
            }
            //粉丝数
            fensTv.setText("粉丝" + App.user.getSubscribe_num());
            /*插入用户头像*/
            if (!TextUtils.isEmpty(App.user.getUserAvatar())) {
                // The same default drawable is passed for both of the extra image arguments while
                // the avatar URL loads.
                ImageLoader3.displayImage(App.user.getUserAvatar(), userPhotoIv, R.drawable.touxiang_xiangqing, R.drawable.touxiang_xiangqing);
            } else {
                userPhotoIv.setImageResource(R.drawable.touxiang_xiangqing);
            }
            //插入用户名
            if (!TextUtils.isEmpty(App.user.getUserName())) {
                // An empty name, phone or level name leaves the text that was there before instead
                // of clearing it.
                userNameTv.setText(App.user.getUserName());
            }
            //插入用户电话号码
            if (!TextUtils.isEmpty(App.user.getUserTel())) {
                // The phone number is shown only after passing through AppUtils.maskPhoneNumber.
                userTelTv.setText(AppUtils.maskPhoneNumber(App.user.getUserTel()));
            }
            //插入等级名称
            if (!TextUtils.isEmpty(App.user.getUserLevelName())) {
                userLevelNameTv.setText(App.user.getUserLevelName());
            }
            //插入折扣币
            if (App.user.getDiscountCoin().equals(" ")) {
                userCoinTv.setText("");
            } else {
                userCoinTv.setText(App.user.getDiscountCoin() + "个");
            }
            //插入折扣币排名
            userRankingTv.setText("第" + String.valueOf(App.user.getUserRanking()) + "名");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Most entries need a login and send logged-out users to Login. Some test that with the
        // inherited isLoggedIn(), others with the inline check of App.user and its id.
        switch (view.getId()) {
            case R.id.iv_register_invite:   //邀请好友
                if (isLoggedIn()) {
                    UiUtil.startActivity(mActivity, new Intent(mContext, InviteFriendActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.tv_fens:  //粉丝
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    intent = new Intent(mContext, MyFensActivity.class);
                    // The user's own id is passed as the "be_member_id" extra.
                    intent.putExtra("be_member_id", App.user.getUserId());
                    UiUtil.startActivity(mActivity, intent);
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.video_layout: //视频
                if (isLoggedIn()) {
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyVideoActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.attent_layout://关注
                if (isLoggedIn()) {
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyAttentActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.hudong_layout://互动贴
                if (isLoggedIn()) {
                    // The shared selected-photo list is emptied before the form opens, so photos
                    // picked earlier do not carry over.
                    if (SelectedPhotos.paths != null)
                        SelectedPhotos.paths.clear();
                    UiUtil.startActivity(mActivity, new Intent(mContext, ComplainAndSuggestActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.modifynick_btn://修改昵称
                // The nickname screen is not opened directly: CheckNickNameTask first asks the
                // server, and its result decides what happens next.
                new CheckNickNameTask(mActivity, R.string.posting_data, R.string.posting_data_fail).execute();
                break;
            // These three ids fall through to one shared branch that opens account settings.
            case R.id.iv_userphoto: //用户头像布局
            case R.id.user_layout:  //用户信息布局
            case R.id.layout_accountSet: //账户与设置布局
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, AccountSettings.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.no_login_layout:  //没有登录布局
                UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                break;
            case R.id.layout_order: //订单布局
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, Order.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.tiezi_layout: //我的帖子布局
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyTieziActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.layout_discount:  //我的折扣券
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, UserDiscount.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.layout_collect:
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    // The shared collectChanged flag is reset before the collection list opens.
                    App.collectChanged = false;
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyCollectActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.layout_message:  //我的消息
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyMsgActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.layout_disountCoin:  //我的折扣币
                if (App.user != null && App.user.getUserId() > 0) { //登录
                    UiUtil.startActivity(mActivity, new Intent(mContext, MyHuibiActivity.class));
                } else {
                    UiUtil.startActivity(mActivity, new Intent(mContext, Login.class));
                }
                break;
            case R.id.layout_setting:  //设置
                // Settings open without any login check.
                UiUtil.startActivity(mActivity, new Intent(mContext, Setting.class));
                break;
            default:
                break;
        }
    }

    /**
     * Failed loads reported through the base class are logged, and the response text is passed to
     * HttpResultHandler.showError.
     */
    @Override
    public void onLoadFailed(int taskId, String responseStr, String url, HttpResult.HttpResultLoadState loadState, String cacheKey) {
        HttpResultHandler.logError(responseStr);
        HttpResultHandler.showError(responseStr);
    }

    /**
     * Status callbacks are ignored on this page.
     */
    @Override
    public void onHttpStatus(int taskId, HttpResult.HttpResultStatus httpResultStatus, HttpResult.HttpResultLoadState loadState, String cacheKey) {

    }

    /**
     * Wraps the nickname check in a LoadingTask: doInBackground returns checkNickName's ResultBO,
     * and onResult casts it and hands it to handleCheckResult.
     */
    private class CheckNickNameTask extends LoadingTask {

        public CheckNickNameTask(Context context, int progressId, int errorMsgId) {
            super(context, progressId, errorMsgId);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return checkNickName(objects);
        }

        /**
         * The params are ignored. Only the user id is sent, encoded together with the endpoint,
         * through the synchronous postSync call, and the response is parsed into a ResultBO.
         */
        protected ResultBO checkNickName(Object... params) {
            Map<String, Object> args = new HashMap<>();
            args.put("userId", App.user.getUserId());
            String responseStr = ApiClient.postSync(
                    RequestCodec.encode(ServiceInterface.checkUpdateMemberName, args), ServiceInterface.checkUpdateMemberName);
            return JsonUtil.fromJson(responseStr, ResultBO.class);
        }

        @Override
        public void onResult(Object result) {
            handleCheckResult((ResultBO) result);
        }

        public void handleCheckResult(ResultBO result) {
            if (result != null) {
                // Any positive resultId opens ModifyNickName with the current name as the
                // "nickname" extra. Zero or negative ids show the server's message, and -10 also
                // opens Login.
                if (result.getResultId() > 0) {
                    Intent intent = new Intent(MeFragment.this.mContext, ModifyNickName.class);
                    intent.putExtra("nickname", App.user.getUserName());
                    UiUtil.startActivity(MeFragment.this.mActivity, intent);
                } else {
                    UiUtil.showToast(MeFragment.this.mContext, result.getResultMsg());
                    if (result.getResultId() == -10) {
                        UiUtil.startActivity(MeFragment.this.mActivity, new Intent(MeFragment.this.mContext, Login.class));
                    }
                }
            } else {
                // A null result, such as a response that failed to parse, shows a fixed retry
                // message.
                UiUtil.showToast(MeFragment.this.mContext, "服务器繁忙，请重试！");
            }
        }
    }
}
