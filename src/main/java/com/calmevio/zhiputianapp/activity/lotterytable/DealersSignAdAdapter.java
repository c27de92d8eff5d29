/*
 * Drives the endless ad Gallery on the dealers sign screen. getCount returns Integer.MAX_VALUE,
 * and getItem and getView map every position onto the shared list with position % size. Each bind
 * loads the ad's thumb_img through FinalBitmap into a recycled ImageView, then reports the ad
 * index to a hosting LotteryDealersSignActivity.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.AdBO;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DealersSignAdAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap imageLoader;

	/**
	 * Shared by all instances, because it is static: building a new adapter with a list swaps the
	 * list the others read too. An empty list makes every modulo by size() throw.
	 */
	public static List<AdBO> items;

	public DealersSignAdAdapter(Context ctx) {
		context = ctx;
	}

	public DealersSignAdAdapter(Context ctx, List<AdBO> itemList) {
		context = ctx;
		items = itemList;

		// getView relies on this loader, and only the two-argument constructor creates it along
		// with items.
		imageLoader = FinalBitmap.create(context).configLoadfailImage(
				R.drawable.loding).configLoadingImage(R.drawable.loding);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// wraps like getView: getCount is Integer.MAX_VALUE and GuideGallery selects size() and on
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bobing_item, null);
			Gallery.LayoutParams param = new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(param);

			holder = new ViewHolder2();
			holder.image = (ImageView) convertView.findViewById(R.id.gallery_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// Example: with 4 ads, position 9 shows ad 9 % 4 = 1.
		String image_url = items.get(position % items.size()).thumb_img;
		imageLoader.display(holder.image, image_url);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Any other host gets no callback. The index passed is already wrapped into the list's
		// range.
		if(context instanceof LotteryDealersSignActivity){
			((LotteryDealersSignActivity)context).onAdShown(position % items.size());
		}
		
		return convertView;
	}
	static class ViewHolder2 {
		public ImageView image;
	}
}
