/*
 * Shows a member's invite image in one ImageView under a fixed title. The image URL comes in as
 * the "member_invite_img" intent extra, initData stores it in a field, and ImageLoader3 then draws
 * it, so initData must set the field before loadInviteImage reads it. The class also holds a paged
 * coin-log request whose decoded response is mapped onto the LoadDataLayout states.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.MyHuibiBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ImagePreviewHelper;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.HashMap;

/**
 * 快捷邀请好友界面
 */

public class InviteFriendFaceActivity extends BaseActivity {

    @BindView(R.id.loadDataView)
    LoadDataLayout loadDataView;//缺省页

    @BindView(R.id.iv_erweima)
    ImageView ivErweima;//二维码图片

    //图片地址
    private String inviteImageUrl;

    /**
     * The layout must contain views with ids loadDataView and iv_erweima, because the generated
     * binding requires both.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_face;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent. The value is stored in a field
        // rather than passed along, so this assignment must come before loadInviteImage.
        inviteImageUrl = getIntent().getStringExtra("member_invite_img");
        initTitle();
        loadInviteImage();
    }

    /**
     * Reads the field set in initData instead of taking the URL as an argument.
     */
    private void loadInviteImage() {
        ImageLoader3.displayImage(this.inviteImageUrl, ivErweima);
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        setTitleText("快捷邀请好友");
    }

    private void requestInviteImage() {
        loadDataView.showLoading();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", 1);
        params.put("prePage", 10);
        ApiClient.sendOkHttp(params, ServiceInterface.getCoinLog, hashCode(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    loadDataView.showContent();
                    String responseContent = response.body();
                    // An empty body is handed to JsonUtil as is; only a non-empty body goes
                    // through RequestCodec.decode before parsing.
                    ResultBO resultBO = JsonUtil.fromJson(TextUtils.isEmpty(responseContent) ? responseContent : RequestCodec.decode(responseContent), ResultBO.class);
                    if (resultBO != null) {
                        // A result id of 1 means success; -10 toasts the server's message and
                        // opens the login screen; any other id shows the empty state.
                        if (resultBO.getResultId() == 1) {
                            MyHuibiBO record = JsonUtil.fromJson(resultBO.getResultData(), MyHuibiBO.class);
                            if (record != null) {
                                ImageLoader3.displayImage(ImagePreviewHelper.sampleImageUrl1, ivErweima);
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
                    // Parse or view failures are printed and the layout shows the error state.
                    e.printStackTrace();
                    loadDataView.showError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure switches the layout to its error state and shows a toast; the
                // try block keeps a view failure here from escaping the callback.
                super.onError(response);
                try {
                    loadDataView.showError();
                    showToast("网络刚才在开小差，检查后再试吧");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
