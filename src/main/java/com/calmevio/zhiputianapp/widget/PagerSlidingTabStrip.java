/*
 * Creates one TextView tab per adapter page in a horizontal LinearLayout with equal weights, and
 * draws a 2 dp indicator under the current tab. setViewPager must be called after the pager has
 * its adapter: it registers the page listener, rebuilds the tabs and colors them. During a swipe,
 * onPageScrolled records the position and fraction and redraws, and onDraw slides the indicator
 * between neighboring tabs. onPageSelected recolors the tabs and scrolls the strip to the new tab.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * ViewPager 的标签头：每页一个标签（标题取自 getPageTitle），平分宽度；点标签翻到那页，
 * 选中页的标签为蓝色，底部指示条随翻页滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private int tabPadding;
	private int currentPosition;
	private float currentOffset;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the page at the left edge and positionOffset runs from 0 toward 1 as the
			// next page slides in.
			currentPosition = position;
			currentOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
			smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the weighted tabs stretch to the full width when they all fit.
		setFillViewport(true);
		// A HorizontalScrollView skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(getResources().getColor(R.color.widget_blue));
		// Example: density 3 gives a 6 px indicator.
		indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Removing the listener first stops a second setViewPager call from registering it twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Uses the current tabPadding. setTabPaddingLeftRight also applies a later value to
			// tabs that already exist.
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// setCurrentItem fires the page listener, which recolors the tabs and scrolls
					// the strip.
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabColors();
	}

	public void setTabPaddingLeftRight(int padding) {
		tabPadding = padding;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setPadding(padding, 0, padding, 0);
		}
	}

	private void updateTabColors() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(getResources().getColor(
					i == pager.getCurrentItem() ? R.color.widget_blue : R.color.widget_text));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stops drawing before the tabs exist or when the position is past the last tab.
		if (currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// 翻页过程中指示条按偏移比例移向下一个标签
		if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: tab 0 spans 0 to 120 and tab 1 spans 120 to 240. An offset of 0.25 draws
			// the indicator from 30 to 150.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
