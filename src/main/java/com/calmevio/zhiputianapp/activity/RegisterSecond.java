/*
 * Second registration screen: collects a nickname and password for the phone number and
 * verification code passed in by the previous step, then registers the account and logs it in at
 * once. Input passes through the text watchers, which cut the nickname and gate the next button,
 * and then through validateInput on click. RegisterTask posts the register request and hands a
 * ResultBO to handleResult, which calls login on success. login stores the returned user in App
 * and TencentTokenStore, asks for account and contact permissions, and ends by opening
 * RegisterResult. onPause, onResume and onWindowFocusChanged share three flags that decide when to
 * warn about app switching.
 */
package com.calmevio.zhiputianapp.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.listener.PermissionObserver;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.service.MatchContractService;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.EditTextWatcher;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.util.PasswordUtils;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;
import com.calmevio.zhiputianapp.widget.TitleBar;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;

public class RegisterSecond extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private EditText userNameEditText, passwordEditText;
    private Button nextButton;
    /**
     * Phone number from the "tel" extra. It is sent encrypted as userTel in the register request
     * and forwarded as inviteUser to RegisterResult on the success paths. It is null if the extra
     * is absent.
     */
    private String inviteTel;
    /**
     * Sent unchanged in the register request, unlike the name, password and phone, which are
     * encrypted or encoded.
     */
    private String verificationCode;
    /**
     * userName and password are trimmed snapshots taken in onClick after validation, and
     * RegisterTask reads them later. login instead rereads the edit texts.
     */
    private String userName;
    private String password;
    /**
     * Each flag records whether its field holds non-blank text. The next button is enabled only
     * when both are true, so each watcher checks the other's flag.
     */
    private boolean userNameFilled = false;
    private boolean passwordFilled = false;
    /**
     * Static, so the value outlives this activity instance.
     */
    public static String phoneNumber;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it after it has been built.
     */
    private ConfirmDialog cancelDialog;
    /**
     * fromNextClick marks that the coming focus change follows a next-button press. focusToggle
     * flips on every focus change. paused is true between onPause and onResume.
     */
    boolean fromNextClick = false, focusToggle = false, paused = false;

    /**
     * 点击小键盘回车时，隐藏输入法
     */
    View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        // Returning true for Enter consumes both its down and up events, so the field never
        // receives the key. Other keys return false and get default handling.
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager inputMgr = (InputMethodManager) v
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr.isActive()) {
                    inputMgr.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.registersecond);

        inviteTel = getIntent().getStringExtra("tel");
        // When the extra is missing, the static phoneNumber keeps whatever value it held before.
        if (inviteTel != null) {
            RegisterSecond.phoneNumber = inviteTel;
        }
        verificationCode = getIntent().getStringExtra("verificationCode");
        initTitleBar();

        // 绑定edittext改变事件
        userNameEditText = (EditText) findViewById(R.id.user_name_et);

        userNameEditText.addTextChangedListener(new TextWatcher() {

            // Replacing the text here fires this watcher again. The loop ends because the second
            // pass sees at most 20 characters with the special characters already stripped.
            // Example: a 25-character paste is cut to its first 20 characters.
            @Override
            public void onTextChanged(CharSequence s, int start, int count,
                                      int after) {
                // 1、昵称长度不能超过20个字符
                String nickName = userNameEditText.getText().toString();
                // This 20-character cap is looser than the 16-character limit in validateInput. A
                // nickname of 17 to 20 characters therefore stays in the box but is refused on
                // submit.
                if (nickName.length() > 20) {
                    String cutRresult = nickName.substring(0, 20);
                    userNameEditText.setText(cutRresult);
                    UiUtil
                            .showToast(RegisterSecond.this, "因您的昵称长度超过20个字符，请您更改昵称！", 3500);
                } else {
                    // 2、昵称中存在特殊字符，请您更改昵称！
                    String retStr = AppUtils.removeSpecialChars(nickName);
                    // The text is rewritten only when removeSpecialChars actually changed it;
                    // otherwise every keystroke would reset the text and refire the watcher.
                    if (!nickName.equals(retStr)) {
                        userNameEditText.setText(retStr);
                        UiUtil.showToast(RegisterSecond.this, "因您的昵称中存在特殊字符，请您更改昵称！",
                                3500);
                    }
                }

                // setText moves the cursor, so it is put back at the end. This line runs on every
                // change, including plain typing.
                userNameEditText.setSelection(userNameEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果输入框有数据就更改下一步按钮的颜色
                if (userNameEditText.getText() != null
                        && userNameEditText.getText().toString().trim().length() > 0) {
                    userNameFilled = true;

                    // Enabling needs both flags, while the else branch disables on this field
                    // alone.
                    if (passwordFilled) {
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.btn_blue_style);
                    }
                } else {
                    userNameFilled = false;
                    nextButton.setEnabled(false);
                    nextButton
                            .setBackgroundResource(R.drawable.shopingcar_tabbar_bg);
                }
            }
        });

        userNameEditText.setOnKeyListener(enterKeyListener);

        // 绑定edittext改变事件
        passwordEditText = (EditText) findViewById(R.id.user_password_et);

        // Each override calls super so that EditTextWatcher's own behaviour is kept. Only
        // afterTextChanged adds the button gating, mirroring the nickname watcher.
        passwordEditText.addTextChangedListener(new EditTextWatcher(
                passwordEditText) {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // 如果输入框有数据就更改下一步按钮的颜色
                if (passwordEditText.getText() != null
                        && passwordEditText.getText().toString().trim()
                        .length() > 0) {
                    passwordFilled = true;

                    if (userNameFilled) {
                        nextButton.setEnabled(true);
                        nextButton.setBackgroundResource(R.drawable.btn_blue_style);
                    }
                } else {
                    passwordFilled = false;
                    nextButton.setEnabled(false);
                    nextButton
                            .setBackgroundResource(R.drawable.shopingcar_tabbar_bg);
                }

            }
        });
        passwordEditText.setOnKeyListener(enterKeyListener);

        // 注册按钮
        nextButton = (Button) findViewById(R.id.next_register_btn);
        nextButton.setOnClickListener(this);
        // Both watchers above use nextButton, which is only assigned just before this. The order
        // works because they fire only on later text changes. The button starts disabled and grey,
        // and only the watchers enable it.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.shopingcar_tabbar_bg);
    }

    public void onPause() {
        super.onPause();
        // paused is cleared again in onResume, so the switching warning stays silent only while
        // paused.
        paused = true;
    }

    /**
     * Every focus gain or loss flips focusToggle, so the warning is considered on every second
     * change, the one that brings focusToggle back to false. The warning is suppressed while
     * paused, and once after a next-button press.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 判断当前activity是不是所在的应用，是不是在前台显示
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // 获取activity名称
        String currentActivity = cn.getClassName();
        // 判断获取的activity名称是否为所在activity的名称
        boolean isActivity = currentActivity
                .contains("com.calmevio.zhiputianapp.activity.RegisterSecond");

        focusToggle = !focusToggle;
        if (!focusToggle && !paused && !fromNextClick) {
            Toast.makeText(getApplicationContext(),
                    "您当前应用正在切换，请谨慎输入敏感内容", Toast.LENGTH_SHORT).show();
        }

        // Clearing the flag here limits the suppression to the single focus change that follows
        // the click.
        if (fromNextClick) {
            fromNextClick = !fromNextClick;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // The back button does not leave directly; it asks for confirmation first. "是" dismisses
        // the dialog and finishes the activity. "否" only dismisses the dialog.
        titleBar.setBackButton(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog = new ConfirmDialog(RegisterSecond.this,
                        "是否放弃注册", "", "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();

                        UiUtil.finishActivity(RegisterSecond.this);
                        UiUtil.preventDoubleClick(v);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                    }
                });
                cancelDialog.show();
            }

        });
        titleBar.setTitle("设置密码", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_register_btn) {
            // Set before validation, so the suppression also applies after clicks that fail
            // validation.
            fromNextClick = true;
            if (validateInput()) {
                // 阻止快速点击
                UiUtil.preventDoubleClick(nextButton);
                // 注册到服务器
                userName = userNameEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                new RegisterTask(RegisterSecond.this, R.string.posting_data,
                        R.string.posting_data_fail).execute();
            }
        }
    }

    /**
     * 验证整个输入框是否输错或者没填，如果是就提示用户
     */
    private boolean validateInput() {
        // Password rules are checked before nickname rules, and only the first failing rule is
        // toasted. Example: an empty nickname with the password "abc12" reports the password
        // length.
        if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            UiUtil.showToast(this, "请输入密码");
            return false;
        }

        // 密码长度需在8至16位
        if (passwordEditText.getText().toString().trim().length() < 8
                || passwordEditText.getText().toString().trim().length() > 16) {
            UiUtil.showToast(this, "密码长度需在8至16个字符内");
            return false;
        }

        // 密码必需由数字、字符组合
        if (!PasswordUtils.isDigitLetterCombination(passwordEditText.getText()
                .toString().trim())) {
            UiUtil.showToast(this, "密码必须数字、字符组合");
            return false;
        }

        // 昵称不能为空
        if (TextUtils.isEmpty(userNameEditText.getText().toString()
                .trim())) {
            UiUtil.showToast(this, "请输入昵称");
            return false;
        }

        // 昵称最大长度是16个字符
        if (userNameEditText.getText().toString().trim().length() > 16) {
            UiUtil.showToast(this, "昵称长度需在16个字符内");
            return false;
        }

        // 昵称中必须包含英文字母或汉字
        if (!containsLetter(userNameEditText.getText()
                .toString().trim())) {
            UiUtil.showToast(this, "昵称必须包含字母或汉字");
            return false;
        }

        return true;
    }

    /**
     * 判断字符串是否包含字母
     */
    public boolean containsLetter(String text) {
        // Character.isLetter is true for Latin letters and for CJK ideographs alike. So "123张"
        // passes, "123_" fails, and an empty string returns false.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册成功后登录新用户
     */
    private void login(final String msg) {
        // msg is the registration result message. Every path, including a failed login and any
        // exception, ends at RegisterResult with result 1 and this message, because the account
        // was already created.
        try {
            // Indeterminate and not cancelable, so the user cannot dismiss the dialog. Only the
            // response callbacks dismiss it.
            final ProgressDialog progressDialog = ProgressDialog.show(
                    RegisterSecond.this, "", getString(R.string.posting_data), true,
                    false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            // 提交数据
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Credentials are reread from the edit texts and trimmed here, not taken from the
            // userName and password fields.
            params.put("userName", TencentTokenStore
                    .encrypt(userNameEditText.getText()
                            .toString().trim()));
            String encryptPwd = PasswordEncoder
                    .encode(passwordEditText.getText().toString()
                            .trim());

            params.put("passWord", encryptPwd);
            String tlvUrl = RequestCodec.encode(ServiceInterface.doUserLogin, params);

            ApiClient.postAsync(tlvUrl, ServiceInterface.doUserLogin,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                progressDialog.dismiss();
                                String decryptContent = null;
                                // Empty content is passed to the JSON parser as is, without
                                // decoding.
                                if (!TextUtils.isEmpty(content)) {
                                    decryptContent = RequestCodec.decode(content);
                                }

                                ResultBO rb = JsonUtil.fromJson(
                                        !TextUtils.isEmpty(content) ? decryptContent
                                                : content, ResultBO.class);

                                boolean loginSucceeded = false;
                                if (rb != null) {
                                    // Only resultId 1 loads the user, and the session key, from
                                    // resultData.
                                    if (rb.getResultId() == 1) {
                                        // 加载UserBO
                                        App.user = JsonUtil.fromJson(rb
                                                .getResultData(), UserBO.class);
                                        if (App.user != null) {
                                            App.sessionKey = App.user.getSessionKey();
                                        }
                                    }
                                    // 将执行服务后的results写入ub的ResultMsg里面
                                    if (App.user != null && rb.getResultId() == 1) {
                                        App.user.setResultMsg(rb.getResultMsg());
                                    } else {
                                        App.user = new UserBO();
                                        App.user.setResultMsg(rb.getResultMsg());
                                    }

                                    // A positive userId counts as a successful login. The user,
                                    // name and password are then saved, and App.user is reloaded
                                    // from the store.
                                    if (App.user != null
                                            && App.user.getUserId() > 0) {

                                        // 保存用户信息
                                        TencentTokenStore.saveUser(
                                                RegisterSecond.this,
                                                App.user, true);
                                        // 保存用户名和密码
                                        TencentTokenStore.saveUserName(
                                                RegisterSecond.this, userNameEditText
                                                        .getText().toString()
                                                        .trim());
                                        TencentTokenStore.savePassword(
                                                RegisterSecond.this,
                                                passwordEditText.getText()
                                                        .toString().trim());
                                        App.user = TencentTokenStore
                                                .getUser(RegisterSecond.this);

                                        // 阻止快速点击
                                        UiUtil.preventDoubleClick(nextButton);
                                        loginSucceeded = true;
                                    } else {
                                        UiUtil.showToast(RegisterSecond.this,
                                                App.user.getResultMsg());
                                    }
                                }

                                // After a failed login the result screen opens at once. After a
                                // successful login it waits for the permission answer.
                                if (loginSucceeded) {
                                    // RxPermissions emits one Boolean for the two permissions,
                                    // true only when both are granted. The result screen opens
                                    // either way; only the contact matching service depends on the
                                    // grant.
                                    new RxPermissions(RegisterSecond.this)
                                            .request(Manifest.permission.GET_ACCOUNTS,
                                                    Manifest.permission.READ_CONTACTS)
                                            .subscribe(new PermissionObserver() {
                                                @Override
                                                public void onNext(@NonNull Object value) {
                                                    handlePermission((Boolean) value);
                                                }

                                                public void handlePermission(@NonNull Boolean flag) {
                                                    if (flag) {
                                                        // 注册成功，启动通讯录匹配服务
                                                        Intent contractIntent = new Intent(
                                                                RegisterSecond.this,
                                                                MatchContractService.class);
                                                        startService(contractIntent);
                                                    }

                                                    Intent intent = new Intent(
                                                            RegisterSecond.this,
                                                            RegisterResult.class);
                                                    intent.putExtra("result", 1);
                                                    intent.putExtra("username",
                                                            userNameEditText
                                                                    .getText().toString().trim());
                                                    intent.putExtra("resultmsg",
                                                            msg);
                                                    intent.putExtra(
                                                            "inviteUser",
                                                            inviteTel);
                                                    UiUtil.startActivityAndFinish(
                                                            RegisterSecond.this,
                                                            intent);
                                                }
                                            });
                                } else {
                                    Intent intent = new Intent(
                                            RegisterSecond.this,
                                            RegisterResult.class);
                                    intent.putExtra("result", 1);
                                    intent.putExtra("username",
                                            userNameEditText.getText().toString()
                                                    .trim());
                                    intent.putExtra("resultmsg", msg);
                                    intent.putExtra("inviteUser", inviteTel);
                                    UiUtil.startActivityAndFinish(RegisterSecond.this,
                                            intent);
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or saving still lands on the same
                                // result screen.
                                e.printStackTrace();

                                Intent intent = new Intent(RegisterSecond.this,
                                        RegisterResult.class);
                                intent.putExtra("result", 1);
                                intent.putExtra("username", userNameEditText
                                        .getText().toString().trim());
                                intent.putExtra("resultmsg", msg);
                                intent.putExtra("inviteUser", inviteTel);
                                UiUtil.startActivityAndFinish(RegisterSecond.this, intent);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // A network failure after a successful registration is still reported
                            // as result 1, with the registration message.
                            super.onFailure(error, content);
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            Intent intent = new Intent(RegisterSecond.this,
                                    RegisterResult.class);
                            intent.putExtra("result", 1);
                            intent.putExtra("username", userNameEditText.getText()
                                    .toString().trim());
                            intent.putExtra("resultmsg", msg);
                            intent.putExtra("inviteUser", inviteTel);
                            UiUtil.startActivityAndFinish(RegisterSecond.this, intent);
                        }
                    });
        } catch (Exception e) {
            // Covers failures while building or sending the request, before any response handler
            // runs.
            e.printStackTrace();
            Intent intent = new Intent(RegisterSecond.this, RegisterResult.class);
            intent.putExtra("result", 1);
            intent.putExtra("username", userNameEditText.getText().toString()
                    .trim());
            intent.putExtra("resultmsg", msg);
            intent.putExtra("inviteUser", inviteTel);
            UiUtil.startActivityAndFinish(RegisterSecond.this, intent);
        }
    }

    /**
     * An inner class, so it can read the activity's snapshot fields and call login.
     */
    class RegisterTask extends LoadingTask {

        public RegisterTask(Context context, int messageResId,
                            int failInfoResId) {
            super(context, messageResId, failInfoResId);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestRegister(params);
        }

        /**
         * Name and phone are encrypted with TencentTokenStore, and the password is encoded with
         * PasswordEncoder. postSync returns the response body, which is parsed directly, with none
         * of the RequestCodec decoding that the login response gets.
         */
        protected ResultBO requestRegister(Object... params) {
            // 提交数据
            HashMap<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("userName", TencentTokenStore.encrypt(userName));
            mapParams.put("passWord", PasswordEncoder.encode(password));
            mapParams.put("userTel", TencentTokenStore.encrypt(inviteTel));
            mapParams.put("verificationCode", verificationCode);
            String tlvUrl = RequestCodec.encode(
                    ServiceInterface.doUserRegister, mapParams);

            // 返回实体
            ResultBO rb = JsonUtil.fromJson(
                    ApiClient.postSync(tlvUrl, ServiceInterface.doUserRegister),
                    ResultBO.class);

            return rb;
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        /**
         * resultId 1 moves on to login. -1 opens RegisterResult with result 0 and no inviteUser.
         * Any other id only toasts and leaves the form open for another try. A null result does
         * nothing.
         */
        public void handleResult(ResultBO rb) {
            // 根据resultId做处理
            if (rb != null) {
                if (rb.getResultId() == 1) {
                    // 登录新用户
                    login(rb.getResultMsg());
                } else if (rb.getResultId() == -1) {
                    Intent intent = new Intent(RegisterSecond.this,
                            RegisterResult.class);
                    intent.putExtra("result", 0);
                    intent.putExtra("username", userNameEditText.getText()
                            .toString().trim());
                    intent.putExtra("resultmsg", rb.getResultMsg());
                    UiUtil.startActivityAndFinish(RegisterSecond.this, intent);
                } else {
                    UiUtil
                            .showToast(RegisterSecond.this, rb.getResultMsg());
                }
            }
        }

    }
}
