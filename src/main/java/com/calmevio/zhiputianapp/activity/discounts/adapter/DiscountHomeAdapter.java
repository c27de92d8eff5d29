/*
 * Adapts a discount home list to the DiscountListBaseAdapter contract, keeping rows in the
 * inherited items list and building each row view in getItemView. The constructor hands context,
 * options and items to the base class and prepares a FinalBitmap loader whose loading and failure
 * placeholder is the loding_gray drawable. addItems appends and notifies only when refresh is
 * true, while clearItems empties the list and always notifies.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calmevio.zhiputianapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DiscountHomeAdapter extends DiscountListBaseAdapter {

	private LayoutInflater inflater;
	private Handler handler;
	private Context context;
	private net.tsz.afinal.FinalBitmap imageLoader;
	public DiscountHomeAdapter(Context context,DisplayImageOptions options, List<? extends Object> items, Handler handler) {
		super(context,options,items);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		imageLoader = net.tsz.afinal.FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray).c(100).d(100);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing, so it shows as an empty list.
		if(items != null){
			return items.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public void addItems(List<Object> items, boolean refresh) {
		// Appends to the shared list; with refresh false the list keeps showing the old count
		// until something calls notifyDataSetChanged.
		this.items.addAll(items);
		if(refresh){
			this.notifyDataSetChanged();
		}
	}
	
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; a position past the end of a non-empty list
		// still throws IndexOutOfBoundsException.
		if(items != null && items.size() > 0){
			return items.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		items.get(position);
		// A fresh row is inflated from discount_home_adapter_item and tagged with a holder; a
		// recycled row is returned as it is.
		if (convertView == null) {
			//获取自定义布局文件商品item
			convertView = LayoutInflater.from(context).inflate(R.layout.discount_home_adapter_item, null);
			DiscountHomeViewHolder vh = new DiscountHomeViewHolder();			
			
			//将组件元素写入Tag
			convertView.setTag(vh);
		}else{   //重复利用convertView
			DiscountHomeViewHolder vh = (DiscountHomeViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
	static class DiscountHomeViewHolder {

		
	}
}
