/*
 * Shows a grid of square image cells, one per string in the list. Each string is decoded into a
 * bitmap by ImageCompressor when its cell is bound. The cell side is a fixed size scaled by the
 * screen density the caller passes in.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.util.ImageCompressor;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> urls;
	private DisplayMetrics metrics;
	
	public PhotoGridAdapter(Context context, List<String> urls, DisplayMetrics metrics) {
		this.context = context;
		this.urls = urls;
		this.metrics = metrics;
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			
			// 120px is the cell size at density 2.0; scale it for other densities
			int width = 120;
			if (2.0F != metrics.density) {
				// At density 3.0 this gives 120 * 1.5 = 180. At 1.33 it gives 79.8, which the cast
				// truncates to 79.
				width = (int)(width * (metrics.density / 2.0F));
			}
			
			android.widget.AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
			imageView.setLayoutParams(param);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view = imageView;
		}
		else {
			view = convertView;
			imageView = (ImageView)view;
		}
		
		// Decoding runs on every bind, recycled cells included, so the new bitmap replaces
		// whatever the reused view showed before.
		Bitmap bitmap = ImageCompressor.decodeBitmap(urls.get(position));
		imageView.setImageBitmap(bitmap);
		
		return view;
	}
	
}
