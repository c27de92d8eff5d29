/*
 * Lets the user type a private message to one recipient and posts it to the server. launch passes
 * the recipient id and nickname as Intent extras, and initData reads them back, wires the click
 * listeners and raises the keyboard after a short delay. sendMessage trims the text and rejects
 * empty input. It then encodes the id and message with RequestCodec, posts them asynchronously,
 * decodes the reply into a ResultBO and branches on its result id. Every close goes through
 * closeWithAnimation, which hides the keyboard and finishes 100 ms later on the shared handler.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.commonlibrary.util.KeyboardUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.basenew.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.HashMap;

/**
 * 发送私信
 */
public class SendPrivateLetterActivity extends BaseActivity implements View.OnClickListener {

    private View mainLayout;
    /**
     * This view gets a click listener, but onClick has no branch for ll_content, so a tap here
     * runs no action.
     */
    private View contentLayout;
    private TextView titleView;
    private EditText descEditText;
    private TextView sendView;

    //被收信人的id
    private int beMemberId;
    //被收信人的昵称
    private String memberName;

    /**
     * Created with the activity, so it posts to the main thread; the delayed keyboard display and
     * the delayed finish both use it.
     */
    Handler handler = new Handler();

    /**
     * 发送私信跳转
     *
     * @param activity 上下文
     * @param beMemberId 被收信人id
     * @param memberName 被收信人昵称
     */
    public static void launch(Activity activity, int beMemberId, String memberName) {
        // The extra keys "be_member_id" and "member_name" must match the keys read in initData.
        Intent intent = new Intent(activity, SendPrivateLetterActivity.class);
        intent.putExtra("be_member_id", beMemberId);
        intent.putExtra("member_name", memberName);
        activity.startActivity(intent);
        // Plays enter animation a5 for the new screen and no exit animation for the caller.
        activity.overridePendingTransition(R.anim.a5, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_private_letter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Falls back to -1 when the extra is missing, and that -1 is then sent unchanged as
        // be_member_id.
        beMemberId = getIntent().getIntExtra("be_member_id", -1);
        memberName = getIntent().getStringExtra("member_name");

        setTitleBarVisible(false);

        mainLayout = findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_content);
        contentLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        // If member_name was not supplied, memberName is null and Java string concatenation puts
        // the text "null" in the title.
        titleView.setText("给" + memberName + "发送私信");

        descEditText = (EditText) findViewById(R.id.et_desc);
        sendView = (TextView) findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);

        // The keyboard is requested 100 ms later on the main thread, after initData has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtil.showKeyboard(context);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_layout) {
            // Tapping the outer layout behaves like Back, so it also hides the keyboard before
            // closing.
            onBackPressed();
        } else if (id == R.id.tv_send) {
            sendMessage();
        }
    }

    private void sendMessage() {
        // Trimming makes whitespace-only input count as empty: "   " becomes "" and only the toast
        // is shown.
        final String message = descEditText.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            UiUtil.showToast(context, "不能发送空消息！");
        } else {
            // Both onSuccess and onFailure dismiss this dialog, so it closes whichever way the
            // request ends.
            showLoadingDialog();
            final HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("be_member_id", beMemberId);
            param.put("message", message);
            ApiClient.postAsync(RequestCodec.encode(ServiceInterface.PrivateAddPrivateV1, param), ServiceInterface.PrivateAddPrivateV1, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);

                    dismissLoadingDialog();

                    String jsonstr = content;
                    // Only a non-empty body is decoded; an empty or null body goes to fromJson as
                    // it is.
                    if (!TextUtils.isEmpty(jsonstr)) {
                        jsonstr = RequestCodec.decode(jsonstr);
                    }
                    ResultBO result = JsonUtil.fromJson(jsonstr, ResultBO.class);
                    // When fromJson yields null, the generic network toast below is shown instead.
                    if (result != null) {
                        // 1 shows the server message and closes the screen. 0 shows the message
                        // and keeps the text so the user can retry. -10 shows the message and
                        // opens Login. Any other id leaves the screen with no message.
                        if (result.getResultId() == 1) {
                            UiUtil.showToast(context, result.getResultMsg());
                            // Inside the anonymous handler, plain this is the handler, so the
                            // outer instance is named explicitly.
                            SendPrivateLetterActivity.this.onBackPressed();
                        } else if (result.getResultId() == 0) {
                            UiUtil.showToast(context, result.getResultMsg());
                        } else if (result.getResultId() == -10) {
                            UiUtil.showToast(context, result.getResultMsg());
                            UiUtil.startActivity(SendPrivateLetterActivity.this, new Intent(context, Login.class));
                        }
                    } else {
                        UiUtil.showToast(context, "网络刚才在开小差，检查后再试吧");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                    dismissLoadingDialog();

                    UiUtil.showToast(context, "网络刚才在开小差，检查后再试吧");
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back is overridden so that every close hides the keyboard and waits before finishing.
        closeWithAnimation();
    }

    private void closeWithAnimation() {
        //输入法缩回
        KeyboardUtil.hideSoftInput(this);

        // The 100 ms delay gives the keyboard time to retract before finish.
        // overridePendingTransition is called right after finish, which makes a3 the exit
        // animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, R.anim.a3);
            }
        }, 100);
    }
}
