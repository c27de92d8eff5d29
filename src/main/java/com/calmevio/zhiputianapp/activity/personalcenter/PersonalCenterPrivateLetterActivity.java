/*
 * Adds a send box under PlainActivity's content. initView inflates the input row into the content
 * view's parent and routes its send button to sendLetter. sendLetter posts the trimmed text with
 * both ids taken from the launching intent. The reply's message is toasted for every parsed
 * result; success clears the box and result -10 opens Login.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

/**
 * 私信（AppUtils.jumpToModule 25 带 be_member_id 打开，消息页的私信带 private_id 打开）：
 * 最简页面，显示传入的数据，下面的输入框把私信发给这个会员（PrivateAddPrivateV1）。
 */
public class PersonalCenterPrivateLetterActivity extends PlainActivity {

    private EditText letterEditText;

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_private_letter;
    }

    @Override
    protected void initView() {
        super.initView();
        ViewGroup root = (ViewGroup) findViewById(R.id.plain_content_tv).getParent();
        // Inflated against root only for its layout params, without attaching. It is then added
        // after the existing children, so it sits below the content.
        View input = LayoutInflater.from(this).inflate(R.layout.private_letter_input, root, false);
        root.addView(input);
        letterEditText = (EditText) input.findViewById(R.id.letter_et);
        input.findViewById(R.id.letter_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLetter();
            }
        });
    }

    private void sendLetter() {
        // Trimmed first, so whitespace-only input counts as empty and nothing is sent.
        String message = letterEditText.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            UiUtil.showToast(this, "不能发送空消息！");
            return;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        // Both ids are always sent. A missing be_member_id sends -1 and a missing private_id sends
        // 0, so a page opened with only one of them still posts.
        param.put("be_member_id", getIntent().getIntExtra("be_member_id", -1));
        param.put("private_id", getIntent().getIntExtra("private_id", 0));
        param.put("message", message);
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.PrivateAddPrivateV1, param), ServiceInterface.PrivateAddPrivateV1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResultBO result = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                if (result == null) {
                    UiUtil.showToast(PersonalCenterPrivateLetterActivity.this, "网络刚才在开小差，检查后再试吧");
                    return;
                }
                // The server message is shown for every parsed result, success included, before
                // the id is checked.
                UiUtil.showToast(PersonalCenterPrivateLetterActivity.this, result.getResultMsg());
                if (result.getResultId() == 1) {
                    letterEditText.setText("");
                } else if (result.getResultId() == -10) {
                    UiUtil.startActivity(PersonalCenterPrivateLetterActivity.this, new Intent(PersonalCenterPrivateLetterActivity.this, Login.class));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UiUtil.showToast(PersonalCenterPrivateLetterActivity.this, "网络刚才在开小差，检查后再试吧");
            }
        });
    }
}
