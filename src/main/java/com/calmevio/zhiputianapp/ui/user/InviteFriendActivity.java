/*
 * Shows the invite-friends page. initData resizes the custom title bar and requests the invitation
 * details, and loadDataView switches between loading, content, empty, error and login-required
 * states. A successful reply is decoded into inviteInfo, whose message and images are then shown.
 * The explanation, face and share handlers read inviteInfo, so they do nothing until a request has
 * succeeded. View fields and clicks are wired by InviteFriendActivity_ViewBinding.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.commonlibrary.widget.glideimageview.util.ScreenUtil;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.ShareActivity;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.InvitationFriendBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * desc   ：邀请好友
 */
public class InviteFriendActivity extends BaseActivity {

    /**
     * Butter Knife writes these fields from the generated binding class, so they must stay
     * non-private.
     */
    @BindView(R.id.simple_marquee_view_msg)
    SimpleMarqueeView SimpleMarqueeViewMsg;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBarLayout;
    @BindView(R.id.back_iv)
    ImageView backIv;

    /**
     * Assigned from a reply whose result id is 1, and may then be null, in which case the empty
     * state shows. The click handlers check it before use.
     */
    private InvitationFriendBO inviteInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar is sized before the request starts. The request's callbacks only touch
        // loadDataView and the content views.
        adjustTitleBarHeight();
        requestInviteInfo();
    }

    /**
     * Hides the base class's title bar and sizes this layout's own bar to the
     * titlebar_statusbar_height dimension minus the status bar height. For example, 73 px minus a
     * 25 px status bar leaves 48 px.
     */
    private void adjustTitleBarHeight() {
        setTitleBarVisible(false);
        int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_statusbar_height) - ImmersionBar.getStatusBarHeight(activity);
        // Below KitKat the outer layout gets the same reduced height. The casts require
        // titleBarLayout to sit in a LinearLayout and titleBar in a RelativeLayout; otherwise they
        // throw ClassCastException.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) titleBarLayout.getLayoutParams()).height = titleBarHeight;
        }
        ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).height = titleBarHeight;
    }

    private void requestInviteInfo() {

        // The loading state stays until one of the callbacks below replaces it.
        loadDataView.showLoading();

        HashMap params = new HashMap();
        ApiClient.sendOkHttp(params, ServiceInterface.InvitationGetDetail, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Content is shown first, then replaced by the empty, login-required or error
                    // state where the reply calls for it.
                    loadDataView.showContent();
                    String jsonString = response.body();
                    // A null or empty body is not decoded and goes to JsonUtil unchanged.
                    jsonString = TextUtils.isEmpty(jsonString) ? jsonString : RequestCodec.decode(jsonString);
                    ResultBO resultBO = JsonUtil.fromJson(jsonString, ResultBO.class);
                    // A null ResultBO shows the error state. Id 1 parses resultData, and -10 shows
                    // login-required, toasts the server message and opens Login. Any other id
                    // shows the empty state.
                    if (resultBO != null) {
                        if (resultBO.getResultId() == 1) {
                            inviteInfo = JsonUtil.fromJson(resultBO.getResultData(), InvitationFriendBO.class);
                            if (inviteInfo != null) {
                                showInviteInfo();
                            } else {
                                loadDataView.showEmpty();
                            }
                        } else if (resultBO.getResultId() == -10) {
                            loadDataView.showLoginRequired();
                            UiUtil.showToast(context, resultBO.getResultMsg());
                            UiUtil.startActivity(activity, new Intent(context, Login.class));
                        } else {
                            loadDataView.showEmpty();
                        }
                    } else {
                        loadDataView.showError();
                    }
                } catch (Exception e) {
                    // Failures while parsing or updating views are printed and the layout shows
                    // the error state.
                    e.printStackTrace();
                    loadDataView.showError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // After the library's own onError runs, this shows the error state and a network
                // toast. Exceptions thrown by the views are only printed.
                super.onError(response);
                try {
                    loadDataView.showError();
                    InviteFriendActivity.this.showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void showInviteInfo() {

        // TextView treats a null value as empty text, so a missing invite_order leaves the message
        // blank.
        tvMsg.setText(inviteInfo.invite_order);

        renderPicList();

    }

    /**
     * Fills the marquee with five fixed lines and starts flipping. None of the lines depend on
     * inviteInfo.
     */
    private void startMarquee() {
        String content = "《赋得古原草送别》";
        String content1 = "离离原上草，一岁一枯荣。";
        String content2 = "野火烧不尽，春风吹又生。";
        String content3 = "远芳侵古道，晴翠接荒城。";
        String content4 = "又送王孙去，萋萋满别情。";
        List<String> infos = Arrays.asList(content, content1, content2, content3, content4);
        SimpleMF marqueeFactory = new SimpleMF(this);
        marqueeFactory.setData(infos);
        SimpleMarqueeViewMsg.setMarqueeFactory(marqueeFactory);
        SimpleMarqueeViewMsg.startFlipping();
    }

    /**
     * Replaces llImg's children with one full-width ImageView for each non-null pic_list entry. A
     * null or empty list returns before removeAllViews, so any images already shown stay.
     */
    private void renderPicList() {
        if (inviteInfo.pic_list != null && inviteInfo.pic_list.size() > 0) {
            llImg.removeAllViews();
            for (int i = 0; i < inviteInfo.pic_list.size(); i++) {
                InvitationFriendBO bo = inviteInfo.pic_list.get(i);
                if (bo != null) {
                    ImageView iv = new ImageView(context);
                    // The WRAP_CONTENT sizes are overwritten just below with explicit pixel sizes.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int screenWidth = ScreenUtil.getScreenWidth(context);
                    // Keeps the source aspect ratio at screen width, multiplying before dividing
                    // so the int division truncates only once. A 750x1334 image on a 1080 px
                    // screen gives 1334*1080/750 = 1920 px. A width of 0 throws
                    // ArithmeticException, which the catch in onSuccess turns into the error
                    // state.
                    int newHeight = (bo.height * screenWidth / bo.width);
                    params.width = screenWidth;
                    params.height = newHeight;
                    iv.setLayoutParams(params);
                    ImageLoader3.displayImage(bo.pic, iv);
                    llImg.addView(iv);
                }
            }
        }
    }

    /**
     * These six ids match the listeners the binding attaches, and each of those listeners calls
     * this method.
     */
    @OnClick({R.id.back_iv, R.id.tv_record, R.id.tv_explain, R.id.tv_wechat, R.id.tv_qq, R.id.tv_face})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.tv_record:
                // The record screen opens without any loaded data.
                startActivity(new Intent(activity, InviteFriendRecordActivity.class));
                break;
            case R.id.tv_explain:
                // Needs loaded data and shows inviteInfo.remark in the dialog. The button's
                // listener does nothing itself.
                if (inviteInfo != null) {
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
                    builder.setTitle("活动说明").setMessage(inviteInfo.remark).setCancelable(true).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.tv_face:
                // Passes only the invite image value to InviteFriendFaceActivity, under the
                // member_invite_img key.
                if (inviteInfo != null) {
                    Intent faceIntent = new Intent(activity, InviteFriendFaceActivity.class);
                    faceIntent.putExtra("member_invite_img", inviteInfo.member_invite_img);
                    startActivity(faceIntent);
                }
                break;
            case R.id.tv_qq:
                // The QQ and WeChat cases build identical extras from share_info, with shareTitle
                // under both title keys. They differ only in share_type, "6" here and "3" below.
                // Nothing opens when inviteInfo or share_info is missing.
                if (inviteInfo != null && inviteInfo.share_info != null) {
                    Intent intentShare = new Intent(activity, ShareActivity.class);
                    intentShare.putExtra("title", inviteInfo.share_info.shareTitle);
                    intentShare.putExtra("mShareTitle", inviteInfo.share_info.shareTitle);
                    intentShare.putExtra("mContent", inviteInfo.share_info.shareText);
                    intentShare.putExtra("imageurl", inviteInfo.share_info.img_url);
                    intentShare.putExtra("linkurl", inviteInfo.share_info.link_url);
                    intentShare.putExtra("share_type", "6");
                    UiUtil.startActivity(activity, intentShare);
                }
                break;
            case R.id.tv_wechat:
                if (inviteInfo != null && inviteInfo.share_info != null) {
                    Intent intentShare = new Intent(activity, ShareActivity.class);
                    intentShare.putExtra("title", inviteInfo.share_info.shareTitle);
                    intentShare.putExtra("mShareTitle", inviteInfo.share_info.shareTitle);
                    intentShare.putExtra("mContent", inviteInfo.share_info.shareText);
                    intentShare.putExtra("imageurl", inviteInfo.share_info.img_url);
                    intentShare.putExtra("linkurl", inviteInfo.share_info.link_url);
                    intentShare.putExtra("share_type", "3");
                    UiUtil.startActivity(activity, intentShare);
                }
                break;
        }
    }
}
