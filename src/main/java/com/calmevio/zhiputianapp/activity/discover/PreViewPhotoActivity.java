/*
 * Shows local image files full screen in a swipeable pager, starting at the "index" extra, with
 * the optional "content" text under them. Paths come from the "imageList" extra; each page
 * inflates an ImageView and loads the file through Universal Image Loader while one shared
 * progress bar marks loading. The title shows the current position over the total and follows the
 * pager while it scrolls.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseCommonActivity;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class PreViewPhotoActivity extends BaseCommonActivity {
	private RelativeLayout titleLayout;
	private ImageView leftButton;
	private ImageButton rightButton;
	private TextView titleText;
	private TextView subTitleText;
	private TextView contentText;
	private ProgressBar progressBar;
	
	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	
	private List<String> imageList = new ArrayList<>();
	/**
	 * Zero-based; set from the "index" extra and updated by setCurrentPage.
	 */
	private int currentIndex = 0;

	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_view_photo);
		List<String> list = getIntent().getStringArrayListExtra("imageList");
		if(list!=null &&  list.size()> 0){
			imageList.addAll(list);
		}
		// An index past the list end is not clamped here; it is passed to the pager as given.
		currentIndex = getIntent().getIntExtra("index", 0);
		content = getIntent().getStringExtra("content");
		initViews();
	}
	
	private void initViews(){
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		leftButton = (ImageView) findViewById(R.id.left_titlebar_layout);
		titleText = (TextView) findViewById(R.id.center_titlebar_tv);
		subTitleText = (TextView) findViewById(R.id.sub_titlebar_tv);
		leftButton.setOnClickListener(navClickListener);
		rightButton = (ImageButton) findViewById(R.id.right_titlebar_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new PhotoPagerAdapter(imageList);
		viewPager.setAdapter(pagerAdapter);
		contentText = (TextView) findViewById(R.id.content_tv);
		if (!TextUtils.isEmpty(content)){
			contentText.setText(content);
		}
		// The title is set before the listener is attached, so it is right before any scroll
		// happens.
		setCurrentPage(currentIndex);
		viewPager.setCurrentItem(currentIndex);
		Logger.log("currentImageIndex", currentIndex+"==========");
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
				// Updates during every scroll callback; position is the page at the left edge
				// while dragging, so the title follows the swipe.
				setCurrentPage(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void setCurrentPage(int position){
		currentIndex = position;
		// Example: position 2 of 5 images shows "3/5"; an empty list shows "1/0".
		titleText.setText((position+1)+"/"+imageList.size());
	}
	
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.left_titlebar_layout){
				UiUtil.finishActivity(PreViewPhotoActivity.this);
			}
		}
	};
	
	private class PhotoPagerAdapter extends PagerAdapter{
		private List<String> images;
		
		public PhotoPagerAdapter(List<String> list) {
			// Holds the activity's imageList itself, so both see the same contents.
			this.images = list;
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own ImageView, returned from instantiateItem.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only ImageView pages are removed, matching what instantiateItem adds.
			if(object!=null && object instanceof ImageView){
				container.removeView((ImageView)object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = (ImageView) View.inflate(PreViewPhotoActivity.this,
                    R.layout.image_detail_fragment, null);
			container.addView(imageView);
			
			// Entries are plain file paths; the scheme turns them into file URIs for the loader.
			String url = "file://"+images.get(position);
			
			ImageLoader.getInstance().displayImage(url, imageView, 
					new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// A single progress bar is shared by all pages. It is shown when a load starts
					// and hidden when a load completes or fails.
					if(progressBar!=null && !progressBar.isShown()){
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
											FailReason failReason) {
					if(progressBar!=null && progressBar.isShown()){
						progressBar.setVisibility(View.GONE);
					}
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
					if(progressBar!=null && progressBar.isShown()){
						progressBar.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			return imageView;
		}
		
	}
}
