/*
 * A FrameLayout that fills itself with one LoadMoreListView and runs a synchronous load through a
 * listener. startLoading clears the data, calls loadData with the stored driver value and hands
 * the result to onDataLoaded, all on the calling thread.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 优惠首页的列表容器：内含一个 LoadMoreListView；startLoading 时清空旧数据，
 * 向 PullRefreshListener 取数据并交给它显示。
 */
public class TotiPotentListView extends FrameLayout {

	/** 列表数据的来源 */
	public interface PullRefreshListener {
		List<Object> loadData(int status);

		void onDataLoaded(List<Object> list);

		void clearData();
	}

	private LoadMoreListView loadMoreListView;
	private PullRefreshListener listener;
	/** 取数据时交给 loadData 的状态 */
	private int driver;

	public TotiPotentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMoreListView = new LoadMoreListView(context);
		addView(loadMoreListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCommViewListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public LoadMoreListView getLoadMoreListView() {
		return loadMoreListView;
	}

	/**
	 * driver is 0 until this is called.
	 */
	public void setListViewDriver(int driver) {
		this.driver = driver;
	}

	public void startLoading() {
		// setCommViewListener must be called first, otherwise this throws NullPointerException.
		listener.clearData();
		listener.onDataLoaded(listener.loadData(driver));
	}
}
