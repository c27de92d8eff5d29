/*
 * Drives an auto-advancing ad gallery. The constructor wires a ShufflingAdapter into the
 * GuideGallery and registers this object for its callbacks. start runs a tick every 4 seconds on a
 * Handler bound to the creating thread, and stop cancels it. While scrolling is true a tick does
 * nothing. A false autoScroll blocks exactly one tick, and the tick then resets it.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.AdBO;

import java.util.List;

/**
 * 广告轮播：把广告放进 galleryLayout 里的 GuideGallery（image_wall_gallery），start 后每 4 秒
 * 翻到下一张，stop 停下；用户拖动后 GuideGallery 通过 setAutoScroll(false) 让下一次自动翻页跳过一次。
 */
public class AdBannerHelper implements GuideGallery.ScrollStateListener {
	private static final long INTERVAL_MS = 4000;

	private GuideGallery gallery;
	private Handler handler = new Handler();
	private boolean autoScroll = true;
	private boolean scrolling;
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// The tick advances only when neither flag blocks it, and it reschedules itself either
			// way, so the loop runs until stop.
			if (autoScroll && !scrolling) {
				gallery.setSelection(gallery.getSelectedItemPosition() + 1, true);
			}
			// Re-arming here makes one setAutoScroll(false) cost one interval. For example, a drag
			// at 1 s skips the tick at 4 s, and the next advance happens at 8 s.
			autoScroll = true;
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	/** 后两个参数调用方都传 null（广告点击和翻页指示都未用到） */
	public AdBannerHelper(View galleryLayout, Context context, List<AdBO> ads, Object clickListener, Object indicator) {
		gallery = (GuideGallery) galleryLayout.findViewById(R.id.image_wall_gallery);
		gallery.setShufflingAdapter(new ShufflingAdapter(context, ads));
		gallery.setContextSelectionListener(this);
	}

	public void start() {
		// Removing first keeps repeated start calls from running two tick loops at once.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL_MS);
	}

	public void stop() {
		handler.removeCallbacks(next);
	}

	@Override
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	@Override
	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}
}
