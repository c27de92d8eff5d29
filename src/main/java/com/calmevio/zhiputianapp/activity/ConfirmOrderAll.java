/*
 * Shows an existing order passed in through intent extras and starts a payment for it. initView
 * reads the extras, initViews finds the views and sets up the image loader, and bindData fills
 * only the fields whose extras are non-empty. The pay button passes payHandler to the payment
 * call; when a message with what 1 arrives, the activity opens Order on tab 1 or tab 0 and
 * finishes, except on the "8000" branch, where it stays open. onPause, onResume and onClick set
 * flags that onWindowFocusChanged reads to decide whether to show a warning toast.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.a.d;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

import net.tsz.afinal.FinalBitmap;

public class ConfirmOrderAll extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	/** 商品图片 */
	private ImageView orderImageView;
	/** 商品品类 */
	private TextView contentView;
	/** 购买总量 */
	private TextView buyCountView;
	/** 商品总额 */
	private TextView totalPriceView;
	/** 实付款 */
	private TextView payMoneyView;
	/** 提交订单 */
	private Button payButton;

	private FinalBitmap imageLoader;

	/** 接收商品订单信息 */
	private String orderSn, title, desc, orderAmount, notifyUrl, buyNum, orderImageUrl;

	@Override
	protected void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.confirm_order_all, null);
		setContentView(view);
		this.orderSn = this.getIntent().getStringExtra("orderSn");
		this.title = this.getIntent().getStringExtra("title");
		this.desc = this.getIntent().getStringExtra("desc");
		this.orderAmount = this.getIntent().getStringExtra("orderAmount");
		this.notifyUrl = this.getIntent().getStringExtra("notifyUrl");
		this.buyNum = this.getIntent().getStringExtra("buyNum");
		this.orderImageUrl = this.getIntent().getStringExtra("orderImage");
		

		initViews(view);

	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	/**
	 * Set by the pay click and cleared by the next focus change.
	 */
	boolean payStarted = false;
	/**
	 * Flipped on every focus change.
	 */
	boolean focusFlag = false;
	/**
	 * True between onPause and onResume.
	 */
	boolean paused = false;

	/**
	 * 窗口焦点切换时，如果既未暂停也未发起支付，提示用户谨慎输入敏感内容
	 */
	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		super.onWindowFocusChanged(isFocus);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		boolean isAppFront = cn.getClassName().contains("com.calmevio.zhiputianapp.activity.ConfirmOrderAll");

		// focusFlag starts false, so it is true after the first, third, ... calls and false after
		// the second, fourth, ...; the toast can appear only on the even-numbered calls, and only
		// while the activity is resumed and no payment was just started.
		focusFlag = !focusFlag;
		if (!focusFlag && !paused && !payStarted) {
			Toast.makeText(getApplicationContext(), "您当前应用正在切换，请谨慎输入敏感内容", Toast.LENGTH_LONG).show();
		}

		// Only the first focus change after a pay click is exempt from the toast.
		if (payStarted) {
			payStarted = !payStarted;
		}
	}

	private void initViews(View view) {
		titleBar = (TitleBar) view.findViewById(R.id.titlebar);
		titleBar.setTitle("确认订单", ConfirmOrderAll.this);
		titleBar.setBackButton(ConfirmOrderAll.this);

		// Sets the placeholder images shown while loading and when loading fails.
		imageLoader = FinalBitmap.create(ConfirmOrderAll.this).configLoadfailImage(R.drawable.youhui_list_wutu).configLoadingImage(R.drawable.youhui_list_loding);

		orderImageView = (ImageView) findViewById(R.id.order_iv);
		contentView = (TextView) findViewById(R.id.content_tv);
		buyCountView = (TextView) findViewById(R.id.buy_count_tv);
		totalPriceView = (TextView) findViewById(R.id.total_price_tv);
		payMoneyView = (TextView) findViewById(R.id.pay_money_tv);
		payButton = (Button) findViewById(R.id.pay_btn);
		payButton.setOnClickListener(this);

		bindData();

	}

	private void bindData() {
		// The image is loaded only when a URL is present and App.loadImage is set; otherwise the
		// placeholder is shown.
		if (!TextUtils.isEmpty(orderImageUrl) && App.loadImage) {
			imageLoader.display(orderImageView, orderImageUrl);
		} else {
			orderImageView.setImageResource(R.drawable.youhui_list_wutu);
		}
		if(!TextUtils.isEmpty(title)){
			contentView.setText(title);
		}
		if(!TextUtils.isEmpty(buyNum)){
			buyCountView.setText(buyNum);
		}
		if(!TextUtils.isEmpty(orderAmount)){
			totalPriceView.setText(orderAmount + "元");
			payMoneyView.setText(orderAmount + "元");
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.pay_btn) {
			// Set before the call, so the next focus change does not show the warning toast.
			payStarted = true;
			com.alipay.a.a AliPay = new com.alipay.a.a(ConfirmOrderAll.this, payHandler);
			// 发起支付宝支付
			AliPay.a(orderSn, title, desc, orderAmount, notifyUrl);
		}
	}

	// 支付宝消息处理
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 1 are acted on; the rest are ignored.
			switch (msg.what) {
			case 1: {
				d result = new d((String) msg.obj);

				// The parsed status is compared with "9000" and then "8000"; any other value,
				// including null, takes the last branch, which opens Order on tab 0.
				if (TextUtils.equals(result.a, "9000")) {
					Toast.makeText(ConfirmOrderAll.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ConfirmOrderAll.this, Order.class);
					intent.putExtra("Tab", 1);
					UiUtil.startActivity(ConfirmOrderAll.this, intent);
					UiUtil.finishActivity(ConfirmOrderAll.this);
				} else if (TextUtils.equals(result.a, "8000")) {
					Toast.makeText(ConfirmOrderAll.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ConfirmOrderAll.this, "支付失败", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ConfirmOrderAll.this, Order.class);
					intent.putExtra("Tab", 0);
					UiUtil.startActivity(ConfirmOrderAll.this, intent);
					UiUtil.finishActivity(ConfirmOrderAll.this);
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
