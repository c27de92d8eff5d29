/*
 * LinearLayout subclass with only the constructor that layout inflation uses, and no behavior of
 * its own.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LoadMoreGridViewPullToreshView 里包着网格的容器（只被找到和保存）。
 */
public class PullToRefreshView extends LinearLayout {

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
