/*
 * Runs the registration screen. It collects an account name, phone number, SMS code, password and
 * an optional inviter, validates them, and posts them to the register endpoint from background
 * LoadingTasks. The get-code button runs SendCodeTask, and a successful reply starts a 60-second
 * CodeCountDown that keeps the button unclickable. Submit runs checkInput and then RegisterTask. A
 * result id of 1 chains into LoginTask with the same phone and password; on success it stores the
 * user, opens the main screen and starts MatchContractService. The flags launchingPage, paused and
 * focusToggle are shared by the click handler, the lifecycle callbacks and onWindowFocusChanged to
 * decide when to show the app-switching warning.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.ActivityHandler;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.service.MatchContractService;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.util.PasswordEncoder;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.HashMap;

/**
 * 注册页面
 */
public class Register extends BaseActivity implements OnClickListener {

	private TitleBar titleBar;
	private EditText userNameEditText;
	private EditText phoneEditText;
	private EditText phoneCodeEditText;
	private EditText passwordEditText;
	private Button submitButton;
	private EditText inviteEditText;
	private Button getCodeButton;
	private CheckBox showPasswordCheckBox;
	private CheckBox registerCheckBox;
	private TextView registerTextView;
	/**
	 * Set to null in onDestroy; handleSmsResult checks for null before starting it, so a reply
	 * that arrives late does not touch a destroyed screen.
	 */
	private CodeCountDown countDownTimer;
	private boolean codeSent = false;
	/**
	 * Mirrors registerCheckBox. It starts as true, and checkInput refuses to submit while it is
	 * false.
	 */
	private boolean agreementChecked = true;
	/**
	 * Set by every click this class handles and cleared by the next window focus change, so a
	 * focus change caused by in-app navigation shows no warning.
	 */
	boolean launchingPage = false;

	/**
	 * Only message code 3 produces a toast here; every message still goes to the base handler
	 * first.
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				UiUtil.showToast(Register.this, "注册成功");
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.register);
		initTitleBar();
		// Counts down 60 000 ms and ticks about every 1000 ms. onTick shows whole seconds left,
		// for example 42 500 / 1000 = "42秒".
		countDownTimer = new CodeCountDown(60 * 1000, 1000);
		phoneEditText = (EditText) findViewById(R.id.phone_number_et);
		inviteEditText = (EditText) findViewById(R.id.invite_phone_et);
		getCodeButton = (Button) findViewById(R.id.get_code_btn);
		phoneCodeEditText = (EditText) findViewById(R.id.phone_code_et);
		userNameEditText = (EditText) findViewById(R.id.user_name_et);
		passwordEditText = (EditText) findViewById(R.id.user_password_et);
		registerTextView = (TextView) findViewById(R.id.registertext);
		// Adds underlining to the agreement link text; it opens UserRule in onClick.
		registerTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registerTextView.setOnClickListener(this);
		registerCheckBox = (CheckBox) findViewById(R.id.registercheck);
		registerCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							agreementChecked = true;
						} else {
							agreementChecked = false;
						}
					}
				});
		showPasswordCheckBox = (CheckBox) findViewById(R.id.showPw_cb);
		/* 用户密码选中框 */
		showPasswordCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordEditText
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance()); // 显示密码
							// Keeps the caret at the end of the password after switching between
							// visible and masked text.
							passwordEditText.setSelection(passwordEditText
									.getText().toString().length());
						} else {
							passwordEditText
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							passwordEditText.setSelection(passwordEditText
									.getText().toString().length());
						}
					}
				});
		submitButton = (Button) findViewById(R.id.submit_register_btn);
		// Enter on these four fields hides the soft keyboard and is consumed.
		phoneEditText.setOnKeyListener(hideKeyboardListener);
		phoneCodeEditText.setOnKeyListener(hideKeyboardListener);
		userNameEditText.setOnKeyListener(hideKeyboardListener);
		passwordEditText.setOnKeyListener(hideKeyboardListener);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 按钮监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			launchingPage = true;
			// Finishes this screen. launchingPage is set first so the resulting focus change shows
			// no warning.
			UiUtil.finishActivity(this);
			break;
		case R.id.get_code_btn:
			launchingPage = true;
			// Only checks that the phone field is not empty; the format is not checked here.
			if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
				UiUtil.showToast(this, "请输入手机号码");
			} else {
				// When codeSent is true, only the countdown restarts and no new SMS request is
				// made. onFinish resets the flag to false.
				if (codeSent) {
					countDownTimer.start();
				} else {
					new SendCodeTask(Register.this, R.string.posting_data,
							R.string.posting_data_fail).execute();
				}
			}
			break;
		case R.id.submit_register_btn:
			launchingPage = true;
			if (checkInput()) {
				// Applies double-click protection to the submit button before the task starts, so
				// repeated taps do not queue more requests.
				UiUtil.preventDoubleClick(submitButton);
				new RegisterTask(Register.this, R.string.posting_data,
						R.string.posting_data_fail).execute();
			}
			break;
		case R.id.registertext:
			launchingPage = true;
			Intent intent = new Intent(Register.this, UserRule.class);
			UiUtil.startActivity(Register.this, intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Cancelling stops onTick and onFinish from touching getCodeButton after the activity
			// is gone.
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * focusToggle and paused are read together with launchingPage in onWindowFocusChanged. paused
	 * follows onPause and onResume.
	 */
	boolean focusToggle = false, paused = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Takes the top activity of the most recent running task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		// 检查栈顶是否为注册页，结果未被使用
		if (cn.getClassName().contains(
				"com.calmevio.zhiputianapp.activity.Register")) {
		}
		// focusToggle flips on every focus change, so the warning can only fire on every second
		// change. It also needs the screen not paused and no in-app navigation just started from
		// a click.
		focusToggle = !focusToggle;
		// Trace from start: the first focus change makes focusToggle true, so no toast. The second
		// makes it false, and the toast shows if the screen is not paused and no click has just
		// navigated.
		if (!(focusToggle || paused || launchingPage)) {
			Toast.makeText(getApplicationContext(), "您当前应用正在切换，请谨慎输入敏感内容",
					Toast.LENGTH_LONG).show();
		}
		if (launchingPage) {
			// Cleared after a single focus change, so one click suppresses the warning only once.
			launchingPage = !launchingPage;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setBackButton(this);
		titleBar.setTitle("注册", this);
	}

	/**
	 * Drives the get-code button label and clickability while the user waits before requesting a
	 * new code.
	 */
	class CodeCountDown extends CountDownTimer {

		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again and clears codeSent, so the next tap sends a fresh
			// SMS request.
			getCodeButton.setClickable(true);
			getCodeButton.setText("重新验证");
			codeSent = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Checks fields in a fixed order: name, name length, password, phone, code, agreement. The
	 * first failure shows its toast and returns false. The invite field is optional and not
	 * checked. Example: the trimmed name "abcdefgh" has length 8, which is over 7, so it is
	 * rejected.
	 */
	private boolean checkInput() {
		/* 用户账号 */
		if (TextUtils.isEmpty(userNameEditText.getText().toString().trim())) {
			UiUtil.showToast(this, "请输入用户账号");
			return false;
		}

		if (userNameEditText.getText().toString().trim().length() > 7) {
			UiUtil.showToast(this, "用户名不得超过7字，请重新输入");
			return false;
		}

		/* 用户密码 */
		if (TextUtils.isEmpty(passwordEditText.getText().toString().trim())) {
			UiUtil.showToast(this, "请输入用户密码");
			return false;
		}

		/* 用户手机号码 */
		if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
			UiUtil.showToast(this, "请输入手机号码");
			return false;
		}

		if (TextUtils.isEmpty(phoneCodeEditText.getText().toString().trim())) {
			UiUtil.showToast(this, "请输入验证码");
			return false;
		}

		if (!agreementChecked) {
			UiUtil.showToast(this, "您必须同意用户协议");
			return false;
		}

		return true;
	}

	class RegisterTask extends LoadingTask {

		/**
		 * These field initializers read the EditTexts when the task is built in onClick, so the
		 * background request uses a snapshot of the input taken at submit time.
		 */
		private String phone = phoneEditText.getText().toString().trim();

		private String password = passwordEditText.getText().toString().trim();

		private String verificationCode = phoneCodeEditText.getText()
				.toString().trim();

		private String userName = userNameEditText.getText().toString().trim();

		private String inviteUser = inviteEditText.getText().toString().trim();

		public RegisterTask(Context context, int titleResId, int failTitleResId) {
			super(context, titleResId, failTitleResId);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestRegister(params);
		}

		/**
		 * 注册
		 * 
		 * @param params
		 * @return
		 */
		protected ResultBO requestRegister(Object... params) {

			RequestParams postParams = null;
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Phone, name and inviter go through TencentTokenStore.encrypt and the password
			// through PasswordEncoder.encode. The code is sent as typed, and an empty inviter is
			// still sent as an empty string.
			data.put("userTel", TencentTokenStore.encrypt(phone));
			data.put("passWord", PasswordEncoder.encode(password));
			data.put("verificationCode", verificationCode);
			data.put("userName", TencentTokenStore.encrypt(userName));
			data.put("inviteUser", TencentTokenStore.encrypt(inviteUser));
			postParams = RequestCodec.toRequestParams(
					ServiceInterface.doUserRegister, data);
			// A blocking post, so it runs inside doInBackground, off the UI thread.
			String reponseJson = ApiClient.postSync(postParams,
					ServiceInterface.doUserRegister);
			ResultBO responseData = JsonUtil.fromJson(reponseJson,
					ResultBO.class);
			return responseData;

		}

		@Override
		public void onResult(Object result) {
			ResultBO resultBo = (ResultBO) result;
			handleRegisterResult(resultBo);
		}

		public void handleRegisterResult(ResultBO resultBo) {
			// On result id 1, the server message is shown and LoginTask starts at once with the
			// phone and password from the form. A null result shows nothing.
			if (resultBo != null && resultBo.getResultId() == 1) {
				UiUtil.showToast(Register.this, resultBo.getResultMsg());
				new LoginTask(Register.this, R.string.login_loading,
						R.string.login_fail).execute();
			} else if (resultBo != null) {
				UiUtil.showToast(Register.this, resultBo.getResultMsg());
			}
		}
	}

	class SendCodeTask extends LoadingTask {

		/**
		 * Snapshot of the phone taken when the task is created, before the request runs.
		 */
		private String phone = phoneEditText.getText().toString().trim();

		public SendCodeTask(Context context, int titleResId, int failTitleResId) {
			super(context, titleResId, failTitleResId);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestSms(params);
		}

		/**
		 * 获取验证码
		 * 
		 * @param params
		 * @return
		 */
		protected ResultBO requestSms(Object... params) {

			RequestParams postParams = null;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("tel", TencentTokenStore.encrypt(phone));
			postParams = RequestCodec.toRequestParams(
					ServiceInterface.getRegisterSMS, data);
			String reponseJson = ApiClient.postSync(postParams,
					ServiceInterface.getRegisterSMS);
			ResultBO responseData = JsonUtil.fromJson(reponseJson,
					ResultBO.class);
			return responseData;

		}

		@Override
		public void onResult(Object result) {
			ResultBO resultBo = (ResultBO) result;
			handleSmsResult(resultBo);
		}

		public void handleSmsResult(ResultBO resultBo) {
			// Only result id 1 starts the countdown. On failure, a toast appears only if the
			// server sent a non-empty message.
			if (resultBo != null && resultBo.getResultId() == 1) {
				UiUtil.showToast(Register.this, resultBo.getResultMsg());
				if (countDownTimer != null) {
					countDownTimer.start();
				}
			} else if (resultBo != null
					&& !TextUtils.isEmpty(resultBo.getResultMsg())) {
				UiUtil.showToast(Register.this, resultBo.getResultMsg());
			}
		}
	}

	/**
	 * 登陆线程
	 * 
	 * 
	 */
	private class LoginTask extends LoadingTask {

		/**
		 * The phone number is sent as the login userName field below.
		 */
		private String phone = phoneEditText.getText().toString().trim();

		private String password = passwordEditText.getText().toString().trim();

		public LoginTask(Context context, int titleResId, int failTitleResId) {
			super(context, titleResId, failTitleResId);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestLogin(params);
		}

		/**
		 * 登录
		 * 
		 * @param params
		 * @return
		 */
		protected UserBO requestLogin(Object... params) {

			RequestParams postParams = null;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("userName", TencentTokenStore.encrypt(phone));
			data.put("passWord", PasswordEncoder.encode(password));
			postParams = RequestCodec.toRequestParams(
					ServiceInterface.doUserLogin, data);
			String reponseJson = ApiClient.postSync(postParams,
					ServiceInterface.doUserLogin);
			ResultBO responseData = JsonUtil.fromJson(reponseJson,
					ResultBO.class);
			// On any non-null response, App.user is non-null afterwards and carries the server
			// message. On failure, an earlier App.user is replaced by an empty user with the
			// message. With a null response, null is returned and App.user is unchanged.
			if (responseData != null) {
				if (responseData.getResultId() == 1) {
					App.user = JsonUtil.fromJson(
							responseData.getResultData(),
							UserBO.class);
					if (App.user != null) {
						App.sessionKey = App.user.getSessionKey();
					}
				}

				if (App.user != null && responseData.getResultId() == 1) {
					App.user.setResultMsg(responseData.getResultMsg());
				} else {
					App.user = new UserBO();
					App.user.setResultMsg(responseData.getResultMsg());
				}
			}
			// Returns App.user rather than the ResultBO, which is why onResult casts to UserBO.
			return responseData == null ? null : App.user;

		}

		@Override
		public void onResult(Object result) {
			UserBO userbo = (UserBO) result;
			handleLoginResult(userbo);
		}

		// 处理登录请求返回值
		public void handleLoginResult(UserBO userbo) {
			// Success is judged by a positive user id, not by the result id. Any other non-null
			// user has its server message shown.
			if (userbo != null && userbo.getUserId() > 0) { // 成功
				// Saves the user, phone and password first, then reloads App.user from the store
				// so the in-memory user matches what was saved.
				TencentTokenStore.saveUser(Register.this, userbo, true);
				TencentTokenStore.saveUserName(Register.this, phoneEditText
						.getText().toString().trim());
				TencentTokenStore.savePassword(Register.this, passwordEditText
						.getText().toString().trim());
				App.user = TencentTokenStore.getUser(Register.this);
				Intent intent = null;
				// App.useMainActivity decides whether the user lands on MainActivity or Home.
				if (App.useMainActivity) {
					intent = new Intent(Register.this, MainActivity.class);
				} else {
					intent = new Intent(Register.this, Home.class);
				}
				UiUtil.startActivityAndFinish(Register.this, intent);
				UiUtil.preventDoubleClick(submitButton);
				// 启动一个Service
				Intent startIntent = new Intent(Register.this,
						MatchContractService.class);
				// MatchContractService is started after navigation has begun.
				startService(startIntent);
			} else if (userbo != null) { // 失败
				UiUtil.showToast(Register.this, userbo.getResultMsg());
			}
		}
	}

	OnKeyListener hideKeyboardListener = new OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Matches Enter on any key action, down or up. Returning true consumes it so the field
			// gets no line break; all other keys pass through.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							view.getApplicationWindowToken(), 0);
				}
				return true;
			}
			return false;
		}
	};

}
