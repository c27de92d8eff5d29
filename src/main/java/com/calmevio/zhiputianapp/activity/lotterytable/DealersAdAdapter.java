/*
 * Feeds a Gallery of ad images that scrolls without end, because getCount reports
 * Integer.MAX_VALUE and each position is folded onto the item list with position % size. getView
 * reuses a row through its tag-held ViewHolder2, passes the ad's thumb_img URL to FinalBitmap, and
 * then tells a hosting LotteryDealersActivity which ad index it just bound.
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

public class DealersAdAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap imageLoader;

	/**
	 * Static, so the two-argument constructor replaces it for every instance of this class. It
	 * must be non-empty, because position % items.size() divides by zero otherwise.
	 */
	public static List<AdBO> items;

	public DealersAdAdapter(Context ctx) {
		context = ctx;
	}

	public DealersAdAdapter(Context ctx, List<AdBO> itemList) {
		context = ctx;
		items = itemList;

		// Only this constructor sets items and the image loader, and getView uses both. The same
		// drawable shows while an image loads and when it fails.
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

		// Folds the endless position onto the list: with 3 ads, position 7 maps to 7 % 3 = 1.
		String image_url = items.get(position % items.size()).thumb_img;
		imageLoader.display(holder.image, image_url);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Reports the wrapped index, not the raw position, each time a row is bound.
		if(context instanceof LotteryDealersActivity){
			((LotteryDealersActivity)context).onAdShown(position % items.size());
		}
		
		return convertView;
	}
	static class ViewHolder2 {
		public ImageView image;
	}
}
