/*
 * Shows the cart rows stored in the local database as one order, totals their price and submits
 * them with a delivery address and a remark. initView reads the rows on a background thread and
 * fills the list and total. The confirm button checks login and opens an address dialog; its
 * address list is fetched from the server only when the dialog is first built. Confirming the
 * dialog copies the form into selectedAddr and starts SubmitOrderTask, which builds addrMap and
 * detailList and compares them with a snapshot of the previous submission to decide whether to
 * make a new seq. A successful result deletes every cart row and finishes the activity.
 */
package com.calmevio.zhiputianapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.adapter.AddrAdapter;
import com.calmevio.zhiputianapp.adapter.OrderBuyAdapter;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.AddrBO;
import com.calmevio.zhiputianapp.model.OrderBuyBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.model.StoreBO;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.StringUtil;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.ApkDownloader;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.LoadingTask;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfirmOrder extends BaseActivity {

	/**
	 * Static, and not assigned in this class; on a successful submission it is passed to
	 * ApkDownloader's finishActivity.
	 */
	public static Activity currentActivity;
	public OrderBuyAdapter orderAdapter;
	private LinearLayout orderLayout;
	private LinearLayout progressLayout;
	private TitleBar titleBar;
	private ListView orderListView;
	private TextView totalPriceView;
	private ImageButton imageButton;
	private EditText remarkEditText;
	private Button confirmButton;
	/**
	 * Backing list shared with orderAdapter, so the adapter only needs notifyDataSetChanged after
	 * the list is changed; SubmitOrderTask reads it to build detailList.
	 */
	private List<OrderBuyBO> orderItems = new ArrayList<OrderBuyBO>();
	/**
	 * Running sum of buycount × productPrice; each summing loop adds onto the current value rather
	 * than starting from zero.
	 */
	private double totalPrice;

	private StoreBO store;
	/**
	 * Sent with every submitOrder request and regenerated only when updateSnapshot reports a
	 * change.
	 */
	private String seq;
	/**
	 * A null value means no snapshot exists, so the next updateSnapshot call reports a change.
	 */
	private String lastRemark;
	/**
	 * Both are cleared and refilled by each SubmitOrderTask; the two fields below keep the
	 * previous submission's values for comparison.
	 */
	HashMap<String, Object> addrMap = new HashMap<String, Object>();
	List<HashMap<String, Object>> detailList = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> lastAddrMap = new HashMap<String, Object>();
	List<HashMap<String, Object>> lastDetailList = new ArrayList<HashMap<String, Object>>();

	/** inflate地址选择对话框的视图 */
	private View addrDialogView;
	/** 选择收货地址的对话框 */
	private Dialog addrDialog;
	private EditText nameEditText;
	private EditText telEditText;
	private EditText addrEditText;
	private Button confirmAddrButton;
	private Button cancelButton;

	private LinearLayout addrProgressLayout;
	private ListView addrListView;
	private List<AddrBO> addrList = new ArrayList<AddrBO>();
	private AddrAdapter addrAdapter;
	/**
	 * This starts as a blank AddrBO. A list click replaces it with the list element itself, so the
	 * setters in the confirm handler write into that element, unless the form was edited, which
	 * starts a new address.
	 */
	private AddrBO selectedAddr = new AddrBO();

	@Override
	protected void initView() {
		setContentView(R.layout.confirm_order);
		store = (StoreBO) getIntent().getSerializableExtra("store");
		initTitleBar();
		bindViews();

		// findAll runs in doInBackground, and the list and views are touched only in
		// onPostExecute, on the main thread.
		new AsyncTask<Void, Void, List<OrderBuyBO>>() {
			@Override
			protected List<OrderBuyBO> doInBackground(Void... params) {
				return loadOrders(params);
			}

			@Override
			protected void onPostExecute(List<OrderBuyBO> result) {
				showOrders(result);
			}

			protected List<OrderBuyBO> loadOrders(Void... params) {
				List<OrderBuyBO> orders = App.db.findAll(OrderBuyBO.class);
				return orders;
			}

			protected void showOrders(List<OrderBuyBO> orders) {
				if (orders != null && orders.size() > 0) {
					orderItems.addAll(orders);
					orderAdapter.notifyDataSetChanged();
					UiUtil.setListViewHeight(orderListView);
					for (OrderBuyBO order : orderItems) {
						// For example, rows of 2 × 3.5 and 1 × 4 added to a total of 0 give 11.0,
						// shown as "11.0元".
						totalPrice = totalPrice + order.getBuycount() * (order.getProductPrice());
					}
					totalPriceView.setText(String.valueOf(totalPrice) + "元");
					orderLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
				} else {
					// A null or empty result hides both the order layout and the progress view and
					// shows a toast instead.
					orderLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					UiUtil.showToast(ConfirmOrder.this, "没有相关购物商品");
				}
			}

		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindViews() {
		orderLayout = (LinearLayout) findViewById(R.id.layout_a);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		orderListView = (ListView) findViewById(R.id.order_lv);
		totalPriceView = (TextView) findViewById(R.id.totalPrice_tv);
		remarkEditText = (EditText) findViewById(R.id.remark_et);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		orderAdapter = new OrderBuyAdapter(ConfirmOrder.this, orderItems, 1);
		orderListView.setAdapter(orderAdapter);
		UiUtil.setListViewHeight(orderListView);
		if (orderItems != null && orderItems.size() > 0) {
			for (OrderBuyBO order : orderItems) {
				totalPrice = totalPrice + order.getBuycount() * (order.getProductPrice());
			}
			totalPriceView.setText(String.valueOf(totalPrice) + "元");
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id above zero counts as logged in; otherwise the dialog is not opened and
				// Login is started.
				if (App.user != null && App.user.getUserId() > 0) {
					showAddrDialog();
				} else {
					UiUtil.showToast(ConfirmOrder.this, "请先登录");
					UiUtil.startActivity(ConfirmOrder.this, new Intent(ConfirmOrder.this, Login.class));
				}
			}
		});
	}

	/**
	 * Dropping the snapshot makes the next updateSnapshot return true, so the next submission gets
	 * a new seq.
	 */
	private void clearCache() {
		lastRemark = null;
		lastAddrMap.clear();
		lastDetailList.clear();
	}

	/** 更新快照 如果发生变化就返回true并更新缓存的提交参数 */
	private boolean updateSnapshot() {
		// Returns false only when a snapshot exists, the trimmed remark equals it, and neither the
		// address nor the items changed; for example "abc " and "abc" count as equal.
		if (lastRemark != null && lastRemark.equals(remarkEditText.getText().toString().trim())) {
			if (!isAddrChanged() && !isDetailChanged()) {
				return false;
			}
		}

		// detailList is cleared and refilled with new maps on each submission, so the maps shared
		// with lastDetailList keep holding the previous values.
		lastRemark = remarkEditText.getText().toString().trim();
		lastAddrMap.clear();
		lastAddrMap.putAll(addrMap);
		lastDetailList.clear();
		lastDetailList.addAll(detailList);

		return true;
	}

	/** 检查地址是否有变化 */
	private boolean isAddrChanged() {
		// The maps differ in size when one holds an "id" entry and the other does not, such as a
		// saved address followed by a new one.
		if (lastAddrMap.size() != addrMap.size()) {
			return true;
		}
		if (lastAddrMap.size() == 0 && addrMap.size() == 0) {
			return false;
		}

		// addrMap was just built from selectedAddr, so a positive id means both maps, being the
		// same size, hold an "id" entry for the casts.
		if (selectedAddr.getId() > 0) {
			if (((Integer) lastAddrMap.get("id")).intValue() != ((Integer) addrMap.get("id")).intValue()) {
				return true;
			}
		}
		// Contact, phone and address text are compared with equals, in that order; the first
		// difference returns true.
		if (!((String) lastAddrMap.get("contract")).equals((String) addrMap.get("contract"))) {
			return true;
		}
		if (!((String) lastAddrMap.get("telphone")).equals((String) addrMap.get("telphone"))) {
			return true;
		}
		if (!((String) lastAddrMap.get("address")).equals(((String) addrMap.get("address")))) {
			return true;
		}
		return false;
	}

	/** 检查商品明细是否有变化 */
	private boolean isDetailChanged() {
		// Items are compared by position, so the same ids and counts in another order count as a
		// change.
		if (lastDetailList.size() != detailList.size()) {
			return true;
		}

		HashMap<String, Object> detail1 = null;
		HashMap<String, Object> detail2 = null;
		for (int i = 0; i < lastDetailList.size(); i++) {
			detail1 = lastDetailList.get(i);
			detail2 = detailList.get(i);
			if (((Integer) detail1.get("id")).intValue() != ((Integer) detail2.get("id")).intValue()) {
				return true;
			}
			if (((Integer) detail1.get("buyCount")).intValue() != ((Integer) detail2.get("buyCount")).intValue()) {
				return true;
			}
		}

		return false;
	}

	/** 显示地址选择对话框 */
	private void showAddrDialog() {
		// The dialog and its views are built once and reused, so loadAddrList runs only on the
		// first call.
		if (addrDialog == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			addrDialogView = inflater.inflate(R.layout.addr_list_dialog, null);
			nameEditText = (EditText) addrDialogView.findViewById(R.id.et_name);
			telEditText = (EditText) addrDialogView.findViewById(R.id.et_tel);
			addrEditText = (EditText) addrDialogView.findViewById(R.id.et_addr);
			confirmAddrButton = (Button) addrDialogView.findViewById(R.id.confirm_btn);
			cancelButton = (Button) addrDialogView.findViewById(R.id.cancel_btn);
			addrProgressLayout = (LinearLayout) addrDialogView.findViewById(R.id.addr_progress);
			addrListView = (ListView) addrDialogView.findViewById(R.id.lv_addr);
			addrAdapter = new AddrAdapter(this, addrList);
			addrListView.setAdapter(addrAdapter);
			addrDialog = new Dialog(this);

			// 对话框居中，宽度占满屏幕，高度自适应
			Window dialogWindow = addrDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
			addrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addrDialog.setContentView(addrDialogView);
			loadAddrList();
		}
		addrDialog.show();
		addrDialog.setCanceledOnTouchOutside(true);

		// The listeners are set again on every call, replacing the earlier ones.
		addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				nameEditText.setText(addrList.get(position).getContract());
				telEditText.setText(addrList.get(position).getTelphone());
				addrEditText.setText(addrList.get(position).getAddress());
				selectedAddr = addrList.get(position);
			}
		});

		confirmAddrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateAddrForm()) {
					// For example, picking saved address id 5 and then editing the phone makes a
					// new AddrBO with no id, so addrMap gets no "id" entry. The comparison uses
					// the untrimmed text, and a selection from an earlier opening still applies.
					if (selectedAddr.getId() > 0
							&& !(TextUtils.equals(nameEditText.getText().toString(), selectedAddr.getContract())
									&& TextUtils.equals(telEditText.getText().toString(), selectedAddr.getTelphone())
									&& TextUtils.equals(addrEditText.getText().toString(), selectedAddr.getAddress()))) {
						selectedAddr = new AddrBO();
					}
					// 设置表单填写的合法值
					selectedAddr.setContract(nameEditText.getText().toString());
					selectedAddr.setAddress(addrEditText.getText().toString());
					selectedAddr.setTelphone(telEditText.getText().toString());
					// The task reads the remark in its constructor, so text typed after this point
					// is not sent.
					new SubmitOrderTask(ConfirmOrder.this, R.string.posting_data, R.string.posting_data_fail).execute();
					addrDialog.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addrDialog.dismiss();
			}
		});

		addrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/** 检查输入表单是否合法 */
	private boolean validateAddrForm() {
		// Fields are checked as name, phone, address; only the first blank one (after trimming)
		// gets a toast.
		if (nameEditText.getText() == null || nameEditText.getText().toString().trim().equals("")) {
			UiUtil.showToast(this, "请输入联系姓名");
			return false;
		}
		if (telEditText.getText() == null || telEditText.getText().toString().trim().equals("")) {
			UiUtil.showToast(this, "请输入联系电话");
			return false;
		}
		if (addrEditText.getText() == null || addrEditText.getText().toString().trim().equals("")) {
			UiUtil.showToast(this, "请输入联系地址");
			return false;
		}
		return true;
	}

	/** 加载收货地址列表 */
	private void loadAddrList() {
		HashMap<String, Object> validateMap = new HashMap<String, Object>();
		// The request carries an empty parameter map; the response is decoded only when it is
		// non-empty before parsing.
		String sData = RequestCodec.encode(ServiceInterface.getAddressList, validateMap);
		ApiClient.postAsync(sData, ServiceInterface.getAddressList, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!TextUtils.isEmpty(content)) {
					content = RequestCodec.decode(content);
				}
				ResultBO resultBo = JsonUtil.fromJson(content, ResultBO.class);
				// When parsing yields null, nothing is changed and the progress view stays
				// visible.
				if (resultBo != null) {
					if (resultBo.getResultId() == 1) {
						final Type type = new TypeToken<List<AddrBO>>() {
						}.getType();
						List<AddrBO> tmpAddrList = JsonUtil.fromJson(resultBo.getResultData(), type);
						// An empty or unparsable list only hides the progress view.
						if (tmpAddrList != null && tmpAddrList.size() > 0) {
							addrList.clear();
							addrList.addAll(tmpAddrList);
							addrAdapter.notifyDataSetChanged();
							addrListView.setVisibility(View.VISIBLE);
							addrProgressLayout.setVisibility(View.GONE);
						} else {
							addrProgressLayout.setVisibility(View.GONE);
						}
					} else {
						addrProgressLayout.setVisibility(View.GONE);
						// Any other non-1 result only hides the progress view.
						if (resultBo.getResultId() == -10) {
							// 没有登录 跳转至登录界面
							UiUtil.showToast(ConfirmOrder.this, resultBo.getResultMsg());
							UiUtil.startActivity(ConfirmOrder.this, new Intent(ConfirmOrder.this, Login.class));
						}
					}
				}
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle("确认订单", ConfirmOrder.this);
		titleBar.setBackButton(ConfirmOrder.this);
	}

	/**
	 * Asks the server whether the order may be placed, sending the store, the current coordinates
	 * and totalPrice. Result 1 opens the address dialog; any other result shows a warning whose
	 * continue button still opens it.
	 */
	private class CheckSubmitTask extends LoadingTask {
		public CheckSubmitTask(Context context, int loadMessage, int errMessage) {
			super(context, loadMessage, errMessage);
		}

		@Override
		protected ResultBO doInBackground(Object... params) {
			return requestCheck(params);
		}

		protected ResultBO requestCheck(Object... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeId", store.getStoreId());
			map.put("currentLng", App.lng);
			map.put("currentLat", App.lat);
			map.put("totalPrice", totalPrice);
			// postSync blocks, so this runs only from doInBackground.
			String sReturn = ApiClient.postSync(RequestCodec.encode(ServiceInterface.checkSubmit, map),
					ServiceInterface.checkSubmit);
			return JsonUtil.fromJson(sReturn, ResultBO.class);
		}

		@Override
		public void onResult(Object result) {
			handleResult((ResultBO) result);
		}

		/**
		 * Kept as a field so both button listeners can dismiss the dialog they belong to.
		 */
		private ConfirmDialog warnDialog;

		public void handleResult(ResultBO resultBo) {
			if (resultBo != null) {
				if (resultBo.getResultId() == 1) {
					showAddrDialog();
				} else {
					warnDialog = new ConfirmDialog(ConfirmOrder.this, "温馨提示！", resultBo.getResultMsg(), "继续下单",
							"取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showAddrDialog();
									warnDialog.dismiss();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									warnDialog.dismiss();
								}
							});
					warnDialog.show();

					// For -10 the warning dialog is shown first, then the toast and Login.
					if (resultBo.getResultId() == -10) {
						UiUtil.showToast(ConfirmOrder.this, resultBo.getResultMsg());
						UiUtil.startActivity(ConfirmOrder.this, new Intent(ConfirmOrder.this, Login.class));
					}

				}
			}
		}
	}

	/**
	 * Builds the submitOrder request from the remark, store, selected address and cart rows off
	 * the main thread, then handles the parsed result on the main thread.
	 */
	private class SubmitOrderTask extends LoadingTask {
		private String remark;

		public SubmitOrderTask(Context context, int loadMessage, int errMessage) {
			super(context, loadMessage, errMessage);
			// Captured untrimmed on the main thread; updateSnapshot compares the trimmed field
			// text instead.
			remark = remarkEditText.getText().toString();
		}

		@Override
		protected ResultBO doInBackground(Object... params) {
			return requestSubmit(params);
		}

		@Override
		public void onResult(Object result) {
			handleResult((ResultBO) result);
		}

		protected ResultBO requestSubmit(Object... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// An empty remark is left out of the request entirely.
			if (!TextUtils.isEmpty(remark)) {
				map.put("orderDesc", remark);
			}

			map.put("storeId", store.getStoreId());

			// 设置收货地址对象
			addrMap.clear();
			if (selectedAddr.getId() > 0) {
				addrMap.put("id", selectedAddr.getId());
			}
			addrMap.put("contract", selectedAddr.getContract());
			addrMap.put("telphone", selectedAddr.getTelphone());
			addrMap.put("address", selectedAddr.getAddress());
			map.put("addrBo", addrMap);

			detailList.clear();
			if (orderItems != null && orderItems.size() > 0) {
				HashMap<String, Object> detailMap = null;
				for (OrderBuyBO si : orderItems) {
					detailMap = new HashMap<String, Object>();
					// Each row's orderId is sent as "id" with its buycount.
					detailMap.put("id", si.getOrderId());
					detailMap.put("buyCount", si.getBuycount());
					detailList.add(detailMap);
				}
			}
			map.put("detailList", detailList);

			// handleResult clears the snapshot for any non-null result, so an unchanged resend
			// reuses seq only after a call that produced no result. The seq includes the user id,
			// which the login check before the dialog makes available.
			if (updateSnapshot()) {
				// 提交内容发生变化时重新生成seq
				seq = StringUtil.seqPrefix() + (App.user.getUserId()) + StringUtil.seqSuffix();
				map.put("seq", seq);
			} else {
				map.put("seq", seq);
			}

			String sReturn = ApiClient.postSync(RequestCodec.encode(ServiceInterface.submitOrder, map),
					ServiceInterface.submitOrder);
			return JsonUtil.fromJson(sReturn, ResultBO.class);
		}

		public void handleResult(ResultBO resultBo) {
			if (resultBo != null) {
				// Runs for every non-null result, success or not, so the next submission always
				// gets a new seq.
				clearCache();
				if (resultBo.getResultId() == 1) {
					// 下单成功清空购物车
					ApkDownloader.getInstance().finishActivity(currentActivity);
					UiUtil.showToast(ConfirmOrder.this, resultBo.getResultMsg());
					finish();
					// finish() does not stop this method, so the cart rows are still deleted after
					// it.
					App.db.deleteByWhere(OrderBuyBO.class, (String) null);
				} else {
					UiUtil.showToast(ConfirmOrder.this, resultBo.getResultMsg());
					if (resultBo.getResultId() == -10) {
						// 没有登录 跳转至登录界面
						UiUtil.startActivity(ConfirmOrder.this, new Intent(ConfirmOrder.this, Login.class));
					}
				}
			}
		}
	}

	/**
	 * The parameter shadows the field. The sum starts from the passed value, is displayed and is
	 * stored in the field.
	 * For example, 0 plus 2 × 3.5 shows "7.0元". An empty cart leaves the text unchanged.
	 */
	public void refreshTotalPrice(double totalPrice) {

		// A null result from findAll leaves the list empty.
		List<OrderBuyBO> orders = App.db.findAll(OrderBuyBO.class);
		orderItems.clear();
		if (orders != null) {
			orderItems.addAll(orders);
		}
		orderAdapter.notifyDataSetChanged();
		UiUtil.setListViewHeight(orderListView);
		if (orderItems != null && orderItems.size() > 0) {
			for (OrderBuyBO order : orderItems) {
				totalPrice = totalPrice + order.getBuycount() * (order.getProductPrice());
			}
			totalPriceView.setText(String.valueOf(totalPrice) + "元");
			// The field is updated only when the cart is non-empty.
			this.totalPrice = totalPrice;
		}

	}

}
