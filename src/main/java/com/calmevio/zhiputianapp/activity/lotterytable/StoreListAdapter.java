/*
 * Shows one full-width store logo per list row, loading each store_logo URL through FinalBitmap
 * with placeholder images for loading and failure. Rows are bare ImageViews whose height is scaled
 * from the scale value passed in.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.LotteryStoreBO;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoreListAdapter extends BaseAdapter {

	private Context context;
	private List<LotteryStoreBO> stores;
	private FinalBitmap imageLoader;
	/**
	 * Row-height factor: 2.0 keeps the base height of 200 pixels unchanged.
	 */
	private float scale;

	public StoreListAdapter(Context context, List<LotteryStoreBO> stores, float scale) {
		this.context = context;
		this.stores = stores;
		this.imageLoader = FinalBitmap.create(context).configLoadfailImage(R.drawable.youhui_list_wutu).configLoadingImage(R.drawable.youhui_list_loding);
		this.scale = scale;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = null;
		View returnView = null;
		
		if (convertView == null) {
			imageView = new ImageView(this.context);
			int listItemHeight = 200;
			
			// The height is 200 * scale / 2: a scale of 3.0 gives 300 and 1.5 gives 150. The int
			// cast truncates any fraction.
			if(2.0f != this.scale){
				listItemHeight = (int)(listItemHeight * (this.scale/2.0f));
			}
			
			// The height is fixed only when the view is created, so recycled rows keep the height
			// they were built with.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listItemHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			returnView = imageView;
		} else {
			// Recycled views are ImageViews, since this adapter returns nothing else.
			imageView = (ImageView)convertView;
			returnView = convertView;
		}
		
		// A stale position, a null store or an empty logo shows the placeholder image; going
		// through the loader also drops a load still running for the row's previous store.
		if (position < this.stores.size() && null != this.stores.get(position) && !TextUtils.isEmpty(this.stores.get(position).store_logo)) {
			this.imageLoader.display(imageView, this.stores.get(position).store_logo);
		} else {
			this.imageLoader.display(imageView, null);
		}

		return returnView;
	}
}
