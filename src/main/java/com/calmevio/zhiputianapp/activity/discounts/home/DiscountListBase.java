/*
 * Keeps the context, root view, handler, list views and an HTTP client for discount list screens.
 * The constructor calls initView and then initData, so a subclass finds its views before it fills
 * them.
 */
package com.calmevio.zhiputianapp.activity.discounts.home;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calmevio.zhiputianapp.activity.discounts.utils.LoadMoreListView;
import com.calmevio.zhiputianapp.activity.discounts.utils.TotiPotentListView;
import com.loopj.android.http.AsyncHttpClient;

public abstract class DiscountListBase implements TotiPotentListView.PullRefreshListener {
	protected Context context;

	protected TotiPotentListView listView;
	protected View rootView;
	protected LoadMoreListView loadMoreListView;
	protected AsyncHttpClient httpClient;
	protected Handler handler;

	protected DiscountListBase(Context context, View parentView, Handler handler) {
		this.context = context;
		rootView = parentView;
		this.handler = handler;
		httpClient = new AsyncHttpClient();
		// These overridable calls run during construction, before any subclass field initializers
		// have run.
		initView(parentView);
		initData();
	}

	protected void initView(View parentView) {

	}

	protected void initData() {

	};

	protected void onDestroy() {

	};


}
