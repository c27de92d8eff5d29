/*
 * Builds the discount home list on top of DiscountListBase: it finds the list view, adds a header
 * that holds a banner gallery, attaches an adapter and starts loading. Each load produces ten
 * placeholder objects. A delivered batch is appended to the adapter, and a clear empties it. The
 * banner can be paused and resumed from outside through stopGallery and startGallery.
 */
package com.calmevio.zhiputianapp.activity.discounts.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.adapter.DiscountHomeAdapter;
import com.calmevio.zhiputianapp.activity.discounts.utils.AdBannerHelper;
import com.calmevio.zhiputianapp.activity.discounts.utils.GuideGallery;
import com.calmevio.zhiputianapp.activity.discounts.utils.TotiPotentListView;
import com.calmevio.zhiputianapp.model.AdBO;

import java.util.ArrayList;
import java.util.List;

public class DiscountHomeList extends DiscountListBase {
	private DiscountHomeAdapter adapter;
	private List<Object> items;
	private AdBannerHelper adBanner;
	private View galleryLayout;
	/**
	 * This initializer runs after the base constructor returns, so the field is false even though
	 * initData has already run; the other fields have no initializers and keep what initData set.
	 */
	private boolean initialized = false;

	public DiscountHomeList(Context context, View parentView, Handler handler) {
		super(context, parentView, handler);
		
		
	};

	@Override
	protected void initData() {
		items =  new ArrayList<Object>();
		// The adapter starts with its own empty list, which is a different object from the items
		// field.
		adapter = new DiscountHomeAdapter(context,
				null, new ArrayList<Object>(), handler);
		listView.setCommViewListener(this);
		loadMoreListView = listView.getLoadMoreListView();
		addHeaderGallery();

		listView.setListViewDriver(5);
		loadMoreListView.setAdapter(adapter);
		listView.startLoading();
	}

	@Override
	protected void initView(View parentView) {
		 listView = (TotiPotentListView) parentView
				.findViewById(R.id.loaddataview);
		
	}

	private void addHeaderGallery() {
		LayoutInflater li = LayoutInflater.from(context);
		View layout = li.inflate(R.layout.discount_home_head_view_layout, null);
		loadMoreListView.addHeaderView(layout);

		galleryLayout = layout.findViewById(R.id.gallery_ll);
		GuideGallery gallery = (GuideGallery) galleryLayout
				.findViewById(R.id.image_wall_gallery);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gallery
				.getLayoutParams();
		// Fixes the gallery height at 200 pixels, replacing whatever height the layout file gave
		// it.
		lp.height = 200;
		gallery.setLayoutParams(lp);
		List<AdBO> ads = new ArrayList<AdBO>();
		// Builds two banner entries, both pointing at the same image.
		for (int i = 0; i < 2; i++) {
			AdBO entity = new AdBO();
			entity.url = "http://images.china.cn/attachement/jpg/site1000/20150318/7427ea2109511672fd8320.jpg";
			ads.add(entity);
		}

		adBanner = new AdBannerHelper(galleryLayout, context, ads, null, null);
		adBanner.start();
	}

	@Override
	public List<Object> loadData(int status) {
		return this.createItems(status);
		
	}

	@Override
	public void onDataLoaded(List<Object> list) {
		// A null batch is ignored and the current rows stay in place.
		if(list == null)
			return;
		adapter.addItems(list, true);
	}

	@Override
	public void clearData() {
		adapter.clearItems();
	}
	
	/**
	 * Always returns ten placeholder objects; status is ignored.
	 */
	public List<Object> createItems(int status)
	  {
		List<Object> list = new ArrayList<Object>();
	    for (int i = 0;i<10; i++)
	    	list.add(new Object());
	    return list; 
	  }
	
	
	 /**
	  * The null checks make both methods do nothing if the banner was never created.
	  */
	 public void stopGallery() {
			if (adBanner != null) {
				adBanner.stop();
			}
	}

	 public void startGallery() {
			if (adBanner != null) {
				adBanner.start();
			}
	}

}
