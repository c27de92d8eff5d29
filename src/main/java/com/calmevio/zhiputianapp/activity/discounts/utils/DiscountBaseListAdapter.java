/*
 * Abstract adapter base holding an initially empty items list and the attached list view;
 * subclasses define how items are added and how the view is set.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠列表适配器的基类：行数据 items 和所在的列表；子类加数据、设列表。
 */
public abstract class DiscountBaseListAdapter extends BaseAdapter {
	protected List<Object> items = new ArrayList<Object>();
	protected AbsListView listView;

	public abstract void setListView(AbsListView listView);

	public abstract void addItems(List<Object> items, boolean refresh);
}
