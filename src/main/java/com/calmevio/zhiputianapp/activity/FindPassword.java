/*
 * Password-recovery screen: the user enters a phone number, requests an SMS code, enters the code
 * and types a new password twice, then submits. Four text watchers strip surrounding whitespace
 * and enable the confirm button only when all four fields are non-empty. The get-code button
 * follows the phone field and a 60-second countdown. Submitting runs a chain of background tasks:
 * the code check must succeed before the reset request starts, and a successful reset closes the
 * screen. Lifecycle and focus callbacks share the paused and hasActionClicked flags to decide when
 * to warn that the app is being switched while sensitive input is on screen.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.PasswordUtils;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPassword extends BaseActivity {
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private EditText passwordEditText;
    private ImageView passwordEyeIcon;
    private EditText confirmPasswordEditText;
    private ImageView confirmEyeIcon;
    private TextView confirmButton;
    private TitleBar titleBar;
    private CodeCountDownTimer countDownTimer;
    private ImageView backButton;
    /**
     * True from a successful code send until the countdown finishes; while true, the phone watcher
     * leaves the get-code button alone, so typing cannot re-enable it mid-countdown.
     */
    private boolean isCodeCounting = false;
    /**
     * Set by button clicks and onPause, cleared on each focus change and on resume; while set, the
     * next focus-loss warning is suppressed, since a click can open a toast or loading dialog that
     * takes focus.
     */
    boolean hasActionClicked = false;
    /**
     * Flipped on every focus change; the warning logic treats each call that turns it back to
     * false as a focus loss.
     */
    boolean focusToggle = false;
    /**
     * Set in onPause and cleared in onResume, so normal backgrounding does not trigger the
     * switching warning.
     */
    boolean paused = false;
    private boolean passwordVisible = false;
    private boolean confirmPasswordVisible = false;

    @Override
    protected void initView() {
        setContentView(R.layout.find_password);
        initTitleBar();
        // The timer runs 60 000 ms in total with a tick every 1000 ms; it is created once here and
        // restarted by each successful code send.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtil.finishActivity(FindPassword.this);
            }
        });
        phoneEditText = (EditText) findViewById(R.id.phone_number_et);
        codeEditText = (EditText) findViewById(R.id.phone_code_et);
        getCodeButton = (TextView) findViewById(R.id.get_code_btn);
        passwordEditText = (EditText) findViewById(R.id.et_passWord);
        passwordEyeIcon = (ImageView) findViewById(R.id.iv_eye);
        passwordEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden mode needs the text class plus the password variation; the visible branch
                // sets only the visible-password variation.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEyeIcon.setImageResource(R.drawable.login_icon_close);
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordVisible = true;
                    passwordEyeIcon.setImageResource(R.drawable.login_icon_open);
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor to the end, because changing the input type can leave it
                // elsewhere.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });
        confirmPasswordEditText = (EditText) findViewById(R.id.et_passWord_again);
        confirmEyeIcon = (ImageView) findViewById(R.id.iv_eye_again);
        confirmEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first eye icon, with its own flag, for the confirmation
                // field.
                if (confirmPasswordVisible) {
                    confirmPasswordVisible = false;
                    confirmEyeIcon.setImageResource(R.drawable.login_icon_close);
                    confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    confirmPasswordVisible = true;
                    confirmEyeIcon.setImageResource(R.drawable.login_icon_open);
                    confirmPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                confirmPasswordEditText.setSelection(confirmPasswordEditText.length());
            }
        });
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks a deliberate action so the focus loss caused by the toast or loading
                // dialog does not raise the switching warning.
                hasActionClicked = true;
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    UiUtil.showToast(FindPassword.this, "请输入手机号");
                } else {
                    // The task copies the trimmed phone number when it is built here, so later
                    // edits do not change the request.
                    new SendCodeTask(FindPassword.this, R.string.posting_data, R.string.posting_data_fail).execute();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasActionClicked = true;
                // validateInput shows its own toast on failure; only a passing form hides the
                // keyboard and starts the code check, which chains into the reset on success.
                if (validateInput()) {
                    UiUtil.hideKeyboard(v);
                    new CheckCodeTask(FindPassword.this, R.string.posting_data, R.string.posting_data_fail).execute();
                }
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = phoneEditText.getText().toString();
                // An empty phone field disables both buttons and greys the get-code text.
                if (phone.length() > 0) {
                    String phoneTrim = phone.trim();
                    // Leading or trailing whitespace is removed by rewriting the field; setText
                    // fires this watcher again, and that second pass takes the else branch with
                    // the clean text. For example, ' 138' becomes '138' and the cursor moves to
                    // the end.
                    if (!phone.equals(phoneTrim)) {
                        phoneEditText.setText(phoneTrim);
                        phoneEditText.setSelection(phoneEditText.length());
                    } else {
                        if (!isCodeCounting) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setTextColor(Color.parseColor("#000000"));
                        }
                        // Confirm is enabled only when the other three fields are non-empty after
                        // trimming; this field has just been shown to be non-empty.
                        if (codeEditText.getText().toString().trim().length() > 0 && passwordEditText.getText().toString().trim().length() > 0 && confirmPasswordEditText.getText().toString().trim().length() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundResource(R.drawable.input_btn_blue_radius);
                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                        }
                    }
                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(Color.parseColor("#999999"));
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trim-and-enable rule as the phone watcher, but the code field never touches
                // the get-code button.
                String code = codeEditText.getText().toString();
                if (code.length() > 0) {
                    String codeTrim = code.trim();
                    if (!code.equals(codeTrim)) {
                        codeEditText.setText(codeTrim);
                        codeEditText.setSelection(codeEditText.length());
                    } else {
                        if (phoneEditText.getText().toString().trim().length() > 0 && passwordEditText.getText().toString().trim().length() > 0 && confirmPasswordEditText.getText().toString().trim().length() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundResource(R.drawable.input_btn_blue_radius);
                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                        }
                    }

                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the new password; because whitespace is stripped here, the
                // untrimmed read in ResetPasswordTask gets the same text that validateInput
                // checked.
                String password = passwordEditText.getText().toString();
                if (password.length() > 0) {
                    String passwordTrim = password.trim();
                    if (!password.equals(passwordTrim)) {
                        passwordEditText.setText(passwordTrim);
                        passwordEditText.setSelection(passwordEditText.length());
                    } else {
                        if (phoneEditText.getText().toString().trim().length() > 0 && codeEditText.getText().toString().trim().length() > 0 && confirmPasswordEditText.getText().toString().trim().length() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundResource(R.drawable.input_btn_blue_radius);
                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                        }
                    }
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the confirmation field.
                String confirmPassword = confirmPasswordEditText.getText().toString();
                if (confirmPassword.length() > 0) {
                    String confirmPasswordTrim = confirmPassword.trim();
                    if (!confirmPassword.equals(confirmPasswordTrim)) {
                        confirmPasswordEditText.setText(confirmPasswordTrim);
                        confirmPasswordEditText.setSelection(confirmPasswordEditText.length());
                    } else {
                        if (phoneEditText.getText().toString().trim().length() > 0 && codeEditText.getText().toString().trim().length() > 0 && passwordEditText.getText().toString().trim().length() > 0) {
                            confirmButton.setEnabled(true);
                            confirmButton.setBackgroundResource(R.drawable.input_btn_blue_radius);
                        } else {
                            confirmButton.setEnabled(false);
                            confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                        }
                    }
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setBackgroundResource(R.drawable.shape_dddddd_23dp_radius_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Asks the server to send a recovery SMS to the phone number; success starts the resend
     * countdown.
     */
    class SendCodeTask extends LoadingTask {
        private String phone = phoneEditText.getText().toString().trim();


        public SendCodeTask(Context context, int progressMsg, int faildMsg) {
            super(context, progressMsg, faildMsg);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return doRequest(params);
        }

        protected ResultBO doRequest(Object... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The phone number goes through the encrypt helper before it is put in the map; the
            // map is then encoded with the interface name and posted synchronously on the
            // background thread.
            map.put("userName", TencentTokenStore.encrypt(phone));
            String infoData = ApiClient.postSync(RequestCodec.encode(ServiceInterface.getFogetSMS, map), ServiceInterface.getFogetSMS);
            // The JSON reply is parsed into a ResultBO, which onResult hands to handleResult.
            return JsonUtil.fromJson(infoData, ResultBO.class);
        }

        public void handleResult(ResultBO result) {
            if (result != null) {
                // A resultId above zero counts as success: the server message is shown, the flag
                // stops the phone watcher from re-enabling the button, and the countdown starts.
                // Otherwise the server message is shown, or a generic retry text when it is null
                // or empty. A null result shows nothing from here.
                if (result.getResultId() > 0) {
                    UiUtil.showToast(FindPassword.this, result.getResultMsg());
                    isCodeCounting = true;
                    countDownTimer.start();
                } else {
                    if (result.getResultMsg() != null && !result.getResultMsg().equals("")) {
                        UiUtil.showToast(FindPassword.this, result.getResultMsg());
                    } else {
                        UiUtil.showToast(FindPassword.this, "发送失败，请重新获取！");
                    }
                }
            }
        }
    }

    /**
     * Checks the entered SMS code against the phone number; only a successful check starts
     * ResetPasswordTask.
     */
    class CheckCodeTask extends LoadingTask {
        /**
         * Phone and code are captured when the task is built on the click, before it runs in the
         * background.
         */
        private String phone = phoneEditText.getText().toString().trim();
        private String code = codeEditText.getText().toString().trim();


        public CheckCodeTask(Context context, int progressMsg, int faildMsg) {
            super(context, progressMsg, faildMsg);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return doRequest(params);
        }

        protected ResultBO doRequest(Object... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userName", TencentTokenStore.encrypt(phone));
            // The code is sent trimmed as typed, while the phone number passes through the encrypt
            // helper.
            map.put("verificationCode", code);
            String infoData = ApiClient.postSync(RequestCodec.encode(ServiceInterface.checkMessageCode, map), ServiceInterface.checkMessageCode);
            return JsonUtil.fromJson(infoData, ResultBO.class);
        }

        public void handleResult(ResultBO result) {
            if (result != null) {
                // Success starts the reset as a new task instead of finishing here, so the
                // password is sent only after the code is accepted; failure shows the server
                // message or the generic text.
                if (result.getResultId() > 0) {
                    new ResetPasswordTask(FindPassword.this, R.string.posting_data, R.string.posting_data_fail).execute();
                } else {
                    if (result.getResultMsg() != null && !result.getResultMsg().equals("")) {
                        UiUtil.showToast(FindPassword.this, result.getResultMsg());
                    } else {
                        UiUtil.showToast(FindPassword.this, "发送失败，请重新获取！");
                    }
                }
            }
        }
    }

    /**
     * Sends the new password for the phone number and closes the screen when the server accepts
     * it.
     */
    class ResetPasswordTask extends LoadingTask {
        /**
         * Captured when CheckCodeTask's success builds this task; the phone number, in contrast,
         * is read from the field inside doRequest.
         */
        private String password = passwordEditText.getText().toString();


        public ResetPasswordTask(Context context, int progressMsg, int faildMsg) {
            super(context, progressMsg, faildMsg);
        }

        @Override
        public void onResult(Object result) {
            handleResult((ResultBO) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return doRequest(params);
        }

        protected ResultBO doRequest(Object... params) {
            Map<String, Object> map = new HashMap<>();
            // userName is added only when the trimmed phone field is non-empty; userPwd is always
            // sent, encoded by PasswordEncoder.
            if (!TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                map.put("userName", TencentTokenStore.encrypt(phoneEditText.getText().toString().trim()));
            }
            map.put("userPwd", PasswordEncoder.encode(password));
            String infoData = ApiClient.postSync(RequestCodec.encode(ServiceInterface.fogetPassWord, map), ServiceInterface.fogetPassWord);
            return JsonUtil.fromJson(infoData, ResultBO.class);
        }

        public void handleResult(ResultBO result) {
            if (result != null) {
                // Success shows the server message and finishes the activity; failure keeps the
                // screen open with the message or a generic retry text.
                if (result.getResultId() > 0) {
                    UiUtil.showToast(FindPassword.this, result.getResultMsg());
                    UiUtil.finishActivity(FindPassword.this);
                } else {
                    if (result.getResultMsg() != null && !result.getResultMsg().equals("")) {
                        UiUtil.showToast(FindPassword.this, result.getResultMsg());
                    } else {
                        UiUtil.showToast(FindPassword.this, "请求失败，请重试！");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so onTick and onFinish do not update the button after the
        // activity is gone; setting the field to null lets the check above skip a second cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Drives the get-code button while a resend is blocked: each tick disables it, greys it and
     * shows the whole seconds left. Finishing re-enables it, restores black text and clears
     * isCodeCounting so the phone watcher can enable it again.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(Color.parseColor("#000000"));
            getCodeButton.setText("重新获取");
            isCodeCounting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(Color.parseColor("#999999"));
            // Integer division truncates: 45 300 ms left shows (45), and 999 ms shows (0).
            getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }


    /**
     * Checks the fields in order and stops at the first failure, showing one toast and returning
     * false. The order is: phone, code, password present, trimmed length from 8 to 16, the
     * digit-letter rule in PasswordUtils, confirmation present, and equality with the
     * confirmation. For example, 'abc1234' has 7 characters and fails at the length step before
     * the combination check.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "请输入手机号");
        } else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "请输入验证码");
        } else if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "请输入密码");
        } else if (passwordEditText.getText().toString().trim().length() < 8 || passwordEditText.getText().toString().trim().length() > 16) {
            UiUtil.showToast(FindPassword.this, "密码长度需在8至16个字符内");
        } else if (!PasswordUtils.isDigitLetterCombination(passwordEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "密码必须数字、字符组合");
        } else if (TextUtils.isEmpty(confirmPasswordEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "请确认密码");
        } else if (!passwordEditText.getText().toString().trim().equals(confirmPasswordEditText.getText().toString().trim())) {
            UiUtil.showToast(FindPassword.this, "确认密码错误请重输");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both flags are set so the focus loss that comes with pausing is not reported.
        paused = true;
        hasActionClicked = true;
    }

    // Warns the user when the window loses focus without a pause or a button action (possible overlay)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reads the class name of the top activity in the most recent running task.
        ActivityManager mAM = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mAM.getRunningTasks(1);
        ActivityManager.RunningTaskInfo rti = taskList.get(0);
        ComponentName cn = rti.topActivity;
        String className = cn.getClassName();

        className.contains("com.calmevio.zhiputianapp.activity.FindPassword");
        focusToggle = !focusToggle;

        // hasFocus is not consulted. The toggle starts at false, turns true on the first call and
        // false on the second, so every second call is treated as a focus loss and warns only when
        // the screen is neither paused nor just clicked.
        if (!focusToggle) {
            if (!paused && !hasActionClicked)
                Toast.makeText(getApplicationContext(), "您当前应用正在切换，请谨慎输入敏感内容", Toast.LENGTH_LONG).show();
        }
        // Cleared after every call, so a click suppresses at most the next focus change.
        hasActionClicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the foreground, both flags reset so an unexplained focus loss warns again.
        paused = false;
        hasActionClicked = false;
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("找回密码", this);
        titleBar.setBackButton(this);
        // The title bar's right button runs the same validate, hide-keyboard and code-check path
        // as the confirm button.
        titleBar.setRightButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    UiUtil.hideKeyboard(v);
                    new CheckCodeTask(FindPassword.this, R.string.posting_data, R.string.posting_data_fail).execute();
                }
            }
        }, R.drawable.titlebar_icon_yes_style);
    }
}
