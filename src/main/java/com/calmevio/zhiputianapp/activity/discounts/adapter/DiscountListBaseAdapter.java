/*
 * Abstract base adapter that keeps the context, the image options and its own copy of the initial
 * items. It hands each row view to getItemView and uses positions as row ids. Subclasses decide
 * how items are added and how the list view is attached.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠首页列表适配器的基类：行数据 items、图片显示选项和所在的列表；行视图由子类的 getItemView 给出。
 */
public abstract class DiscountListBaseAdapter extends BaseAdapter {
	protected Context context;
	protected DisplayImageOptions options;
	protected List<Object> items;
	protected AbsListView listView;

	public DiscountListBaseAdapter(Context context, DisplayImageOptions options, List<? extends Object> items) {
		this.context = context;
		this.options = options;
		// Copies the caller's list, so later changes to that list do not reach the adapter. A null
		// list throws NullPointerException here.
		this.items = new ArrayList<Object>(items);
	}

	public abstract void setListView(AbsListView listView);

	public abstract void addItems(List<Object> items, boolean refresh);

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they do not stay stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
