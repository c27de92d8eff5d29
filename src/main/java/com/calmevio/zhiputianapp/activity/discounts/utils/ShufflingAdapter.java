/*
 * Ad image adapter for the gallery that makes the ads appear endless. It reports a huge row count
 * and maps each position onto the ad list by modulo. Each image is loaded by ImageLoader3 and
 * stretched to fill its cell.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.AdBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.List;

/**
 * 轮播广告图的适配器：行数不限，第 position 行显示第 position % 广告数 张图；
 * 从 getInitialPosition（广告数的整倍数，在中间）开始显示，两个方向都能一直滑。
 */
public class ShufflingAdapter extends BaseAdapter {
	private Context context;
	private List<AdBO> ads;

	public ShufflingAdapter(Context context, List<AdBO> ads) {
		this.context = context;
		this.ads = ads;
	}

	public int getInitialPosition() {
		// Largest multiple of the ad count not above MAX/2, so the start shows the first ad. For 3
		// ads: 2147483647 / 2 = 1073741823, and 1073741823 / 3 * 3 = 1073741823.
		return ads.isEmpty() ? 0 : Integer.MAX_VALUE / 2 / ads.size() * ads.size();
	}

	@Override
	public int getCount() {
		// Zero rows when there are no ads, which also keeps getItem's modulo from dividing by
		// zero.
		return ads.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps any position onto the ad list: position 7 with 3 ads gives index 1.
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views from this adapter are always ImageViews, so the cast holds.
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader3.displayImage(((AdBO) getItem(position)).url, imageView, R.drawable.loding_gray, R.drawable.loding_gray);
		return imageView;
	}
}
