/*
 * Checks the entered user name and password, then posts them to doUserLogin through ApiClient. The
 * request is encoded by RequestCodec and carries only a PasswordEncoder digest of the password.
 * The reply is decoded into a ResultBO. If resultId is 1 and resultData parses as a UserBO, the
 * user and session key go into App, and the user, name and entered password are stored through
 * TencentTokenStore. The screen then finishes with RESULT_OK. Any other outcome shows the server
 * message or a generic failure toast, and the screen stays open. The register and find-password
 * links only open their own screens.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

/**
 * 登录页：登录成功后保存用户（记住登录）、用户名和密码，以 RESULT_OK 关闭
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private EditText userNameEditText;
    private EditText passwordEditText;

    @Override
    protected void initView() {
        setContentView(R.layout.login);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.login_title), this);
        titleBar.setBackButton(this);
        userNameEditText = (EditText) findViewById(R.id.login_user_name_et);
        passwordEditText = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        findViewById(R.id.login_find_password_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views, so the action is chosen by view id.
        if (v.getId() == R.id.login_btn) {
            login();
        } else if (v.getId() == R.id.login_register_tv) {
            UiUtil.startActivity(this, new Intent(this, Register.class));
        } else if (v.getId() == R.id.login_find_password_tv) {
            UiUtil.startActivity(this, new Intent(this, FindPassword.class));
        }
    }

    private void login() {
        // Both fields are trimmed, so surrounding spaces are neither sent nor saved, and a
        // password made only of spaces counts as empty.
        final String userName = userNameEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            UiUtil.showToast(this, getString(R.string.login_user_name_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            UiUtil.showToast(this, getString(R.string.login_password_empty));
            return;
        }
        // 与自动登录相同：用户名原样发送，密码发送摘要
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        // Only the digest is sent; the raw password is kept in the final local variable for saving
        // after a successful reply.
        params.put("passWord", PasswordEncoder.encode(password));
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.doUserLogin, params),
                ServiceInterface.doUserLogin, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // The body is decoded by RequestCodec before JSON parsing; if no ResultBO
                        // comes out, the code falls through to the generic failure below.
                        ResultBO rb = JsonUtil.fromJson(RequestCodec.decode(content), ResultBO.class);
                        // A resultId other than 1 means the server refused the login, and its own
                        // message is shown.
                        if (rb != null && rb.getResultId() != 1) {
                            UiUtil.showToast(Login.this, rb.getResultMsg());
                            return;
                        }
                        // Reached with rb either null or with resultId 1; a null rb or unparsable
                        // resultData both leave user null.
                        UserBO user = rb == null ? null : JsonUtil.fromJson(rb.getResultData(), UserBO.class);
                        if (user == null) {
                            UiUtil.showToast(Login.this, getString(R.string.login_fail));
                            return;
                        }
                        // App.user is set before anything is saved, so needLogin() returns false
                        // for every screen from here on.
                        App.user = user;
                        App.sessionKey = user.getSessionKey();
                        TencentTokenStore.saveUser(Login.this, user, true);
                        TencentTokenStore.saveUserName(Login.this, userName);
                        TencentTokenStore.savePassword(Login.this, password);
                        // RESULT_OK is set only on this path, so a caller waiting for a result
                        // sees the default cancel result after a back press or a failed login.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Network and HTTP errors show the same generic message as an unparsable
                        // reply.
                        UiUtil.showToast(Login.this, getString(R.string.login_fail));
                    }
                });
    }
}
