/*
 * Shows the result of a registration and offers an optional inviter step. The Intent extras set
 * the state: "result" picks the success or failure view, "resultmsg" fills the message text, and
 * "username" and "inviteUser" are used later. In the failure state, the button returns to
 * MainActivity or Home. In the success state with an inviter phone entered, the button checks that
 * the phone differs from the inviteUser extra and runs InviteTask. An accepted invite calls
 * registerJpush and then navigates. registerJpush posts App.registrationId and
 * RegisterSecond.phoneNumber asynchronously, and navigation does not wait for its reply.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.ui.MainActivity;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.TencentTokenStore;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.HashMap;

/**
 * 注册结果
 */
public class RegisterResult extends BaseActivity implements OnClickListener {
	private TitleBar titleBar;
	private int resultCode;
	private String resultMsg = "";
	private TextView failText;
	private LinearLayout successLayout;
	private TextView coinText;
	private Button resultButton;
	private String userName = "";
	private String inviteUser = "";
	private EditText userPhoneEditText;

	@Override
	protected void initView() {
		setContentView(R.layout.registerresult);
		// A missing "result" extra defaults to 0, so the screen falls into the failure state.
		resultCode = getIntent().getIntExtra("result", 0);
		resultMsg = getIntent().getStringExtra("resultmsg");
		userName = getIntent().getStringExtra("username");
		inviteUser = getIntent().getStringExtra("inviteUser");
		// Must run after resultCode is read, because the title depends on it.
		initTitleBar();
		failText = (TextView) findViewById(R.id.register_fail);
		successLayout = (LinearLayout) findViewById(R.id.register_success);
		coinText = (TextView) findViewById(R.id.coin_tv);
		/* 手机号码 */
		userPhoneEditText = (EditText) findViewById(R.id.user_phone_et);
		userPhoneEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		userPhoneEditText.setOnKeyListener(hideKeyboardListener);
		resultButton = (Button) findViewById(R.id.result_btn);
		resultButton.setOnClickListener(this);
		// Only the value 1 counts as success. In that case the message goes into coinText;
		// otherwise it goes into failText.
		if (resultCode == 1) {
			failText.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
			coinText.setText(resultMsg);
			resultButton.setText("开始体验吧");
		} else {
			failText.setVisibility(View.VISIBLE);
			failText.setText(resultMsg);
			successLayout.setVisibility(View.GONE);
			resultButton.setText("回到首页");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		if (resultCode == 1) {
			titleBar.setTitle("注册成功", this);
		} else {
			titleBar.setTitle("注册失败", this);
		}
	}

	/**
	 * 按钮监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.result_btn:
			if (resultCode == 1) {
				/* 邀请人手机号不输入 */
				if(TextUtils.isEmpty(userPhoneEditText.getText().toString().trim()))
				{
					Intent intent = null;
					if (App.useMainActivity) {
						intent = new Intent(RegisterResult.this,
								MainActivity.class);
					} else {
						intent = new Intent(RegisterResult.this, Home.class);
					}
					UiUtil.startActivityAndFinish(RegisterResult.this, intent);
				}
				else
				{
					// Double-click protection is applied before the self-invite check, so it also
					// applies when only the toast appears.
					UiUtil.preventDoubleClick(resultButton);
					// Compares the typed phone with the inviteUser extra. A null extra skips this
					// check and sends the request.
					if (inviteUser != null
							&& inviteUser.equals(userPhoneEditText.getText()
									.toString().trim())) {
						UiUtil.showToast(RegisterResult.this, "亲，邀请人不能填写自己哦！");
					} else {
						new InviteTask(RegisterResult.this,
								R.string.posting_data, R.string.posting_data_fail)
								.execute();
					}
				}
			} else {
				Intent intent = null;
				if (App.useMainActivity) {
					intent = new Intent(RegisterResult.this, MainActivity.class);
				} else {
					intent = new Intent(RegisterResult.this, Home.class);
				}
				UiUtil.startActivityAndFinish(RegisterResult.this, intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 邀请线程
	 * 
	 */
	class InviteTask extends LoadingTask {

		/**
		 * Hides the outer inviteUser field and holds the phone typed on this screen, captured when
		 * the task is built. userName still comes from the outer extra.
		 */
		private String inviteUser = userPhoneEditText.getText().toString()
				.trim();

		public InviteTask(Context context, int titleResId, int failTitleResId) {
			super(context, titleResId, failTitleResId);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestInvite(params);
		}

		/**
		 * 邀请
		 * 
		 * @param params
		 * @return
		 */
		protected ResultBO requestInvite(Object... params) {

			RequestParams postParams = null;
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Both values go through TencentTokenStore.encrypt before RequestCodec builds the
			// request.
			data.put("userName", TencentTokenStore.encrypt(userName));
			data.put("inviteUser", TencentTokenStore.encrypt(inviteUser));
			postParams = RequestCodec.toRequestParams(
					ServiceInterface.doInviteUserRegister, data);
			String reponseJson = ApiClient.postSync(postParams,
					ServiceInterface.doInviteUserRegister);
			ResultBO responseData = JsonUtil.fromJson(reponseJson,
					ResultBO.class);
			return responseData;

		}

		@Override
		public void onResult(Object result) {
			ResultBO resultBo = (ResultBO) result;
			handleInviteResult(resultBo);
		}

		public void handleInviteResult(ResultBO resultBo) {
			// On result id 1, registerJpush is only started, not awaited, before leaving this
			// screen. A failure shows the server message, and a null result does nothing.
			if (resultBo != null && resultBo.getResultId() == 1) {
				registerJpush();
				Intent intent = null;
				if (App.useMainActivity) {
					intent = new Intent(RegisterResult.this, MainActivity.class);
				} else {
					intent = new Intent(RegisterResult.this, Home.class);
				}
				UiUtil.startActivityAndFinish(RegisterResult.this, intent);
			} else if (resultBo != null) {
				UiUtil.showToast(RegisterResult.this, resultBo.getResultMsg());
			}
		}
	}

	/**
	 * 注册极光ID
	 */
	public void registerJpush() {

		// Creates a new AsyncHttpClient on each call, and the post returns at once.
		AsyncHttpClient client = new AsyncHttpClient();
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("registrationID", App.registrationId);
		data.put("member_mobile", RegisterSecond.phoneNumber);
		RequestParams postParams = RequestCodec.toRequestParams(
				ServiceInterface.postJpush, data);
		client.post(ApiClient.buildUrl(ServiceInterface.postJpush),
				postParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						String param = response;
						// Only a non-empty response is decoded. An empty one goes to fromJson
						// unchanged.
						if (!TextUtils.isEmpty(response)) {
							param = RequestCodec
									.decode(response);
						}
						ResultBO responseData = JsonUtil.fromJson(param,
								ResultBO.class);
						if (responseData != null) {
							responseData.getResultId();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failure handling is left to the base response handler.
						super.onFailure(error, content);
					}
				});
	}

	OnKeyListener hideKeyboardListener = new OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Same Enter handling as the registration screen: hide the keyboard and consume the
			// key.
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
