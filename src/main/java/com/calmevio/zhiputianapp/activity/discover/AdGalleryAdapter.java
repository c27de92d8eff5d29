/*
 * Feeds an endless gallery of ad thumbnails. Every position is reduced modulo the ad count, so the
 * list repeats without end. Binding a row also tells a hosting MoneyTreeActivity which ad index
 * was just bound.
 */
package com.calmevio.zhiputianapp.activity.discover;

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

public class AdGalleryAdapter extends BaseAdapter {
	
	/**
	 * This is static, so every instance shares one list, and each two-argument constructor
	 * replaces it.
	 */
	public static List<AdBO> ads;
	
	private Context context;
	private FinalBitmap imageLoader;
	
	public AdGalleryAdapter(Context context){
		this.context = context;
	}
	
	public AdGalleryAdapter(Context context, List<AdBO> adBOs) {
		this.context = context;
		ads = adBOs;
		imageLoader = FinalBitmap.create(context).configLoadfailImage(R.drawable.loding).configLoadingImage(R.drawable.loding);
	}

	// Endless gallery: positions wrap around the ad list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// wraps like getView: getCount is Integer.MAX_VALUE and GuideGallery selects size() and on
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positoin, View convertView, ViewGroup parent) {
		View view = null;
		
		GalleryHolder holder;
		
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.money_tree_item, null);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new GalleryHolder();
			holder.galleryImage = (ImageView) view.findViewById(R.id.gallery_image);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (GalleryHolder)view.getTag();
		}
		
		// With 3 ads, position 7 maps to 7 % 3 = 1, the second ad. An empty list makes the modulo
		// divide by zero, so the list must hold at least one ad.
		imageLoader.display(holder.galleryImage, ads.get(positoin % ads.size()).thumb_img);
		holder.galleryImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Reports the wrapped index each time a row is bound; any other host gets no callback.
		if (context instanceof MoneyTreeActivity) {
			((MoneyTreeActivity)context).updateAdIndex(positoin % ads.size());
		}
		
		return view;
	}


	static class GalleryHolder {
		public ImageView galleryImage;
	}
}
