/*
 * When the flag is false, both touch methods return false without running ViewPager's handling.
 * Swipes then reach children or parents, and the pager never starts a drag.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉左右滑动翻页的 ViewPager（关掉后仍可用 setCurrentItem 翻页）。
 */
public class ScrollEnableViewPager extends ViewPager {
	private boolean scrollEnable = true;

	public ScrollEnableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnable(boolean scrollEnable) {
		this.scrollEnable = scrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so with the flag off ViewPager's own code is not called at all.
		return scrollEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollEnable && super.onTouchEvent(ev);
	}
}
