/*
 * Supplies the looping ad strip on the main lottery screen, reusing the shared-list scheme of the
 * dealers adapters but with the lottery_item layout. Positions up to Integer.MAX_VALUE fold onto
 * the static item list by modulo. Each bound row loads its thumb_img through FinalBitmap and
 * reports the wrapped ad index to a hosting LotteryMainActivity.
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

public class LotteryAdAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap imageLoader;

	/**
	 * Static and therefore shared. Each new two-argument adapter replaces it, and it must hold at
	 * least one ad, or the modulo by size() fails.
	 */
	public static List<AdBO> items;

	public LotteryAdAdapter(Context ctx) {
		context = ctx;
	}

	public LotteryAdAdapter(Context ctx, List<AdBO> itemList) {
		context = ctx;
		items = itemList;

		// Set only in this constructor; an adapter built with the one-argument form has no loader
		// or list of its own.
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
					R.layout.lottery_item, null);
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

		// With 2 ads, even positions show ad 0 and odd positions show ad 1.
		String image_url = items.get(position % items.size()).thumb_img;
		imageLoader.display(holder.image, image_url);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The callback receives the index within the list, in the range 0 to size() - 1.
		if(context instanceof LotteryMainActivity){
			((LotteryMainActivity)context).onAdShown(position % items.size());
		}
		
		return convertView;
	}
	static class ViewHolder2 {
		public ImageView image;
	}
}
