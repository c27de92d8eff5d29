/*
 * Plain ListView subclass with only the code constructor, which TotiPotentListView uses.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.widget.ListView;

/**
 * TotiPotentListView 里的列表。
 */
public class LoadMoreListView extends ListView {

	public LoadMoreListView(Context context) {
		super(context);
	}
}
