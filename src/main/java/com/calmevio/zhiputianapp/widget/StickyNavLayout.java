/*
 * Collapses its first child by scrolling the whole layout vertically between 0 and the header's
 * measured height. onMeasure gives the third child the full height minus the indicator, and minus
 * the bottom bar when one is set, so once the header has scrolled away the content fills the view.
 * Scrolling comes from two paths: direct drags, which onInterceptTouchEvent takes over after the
 * touch slop and onTouchEvent turns into scrollBy, and nested scrolls from a child, handled in
 * onNestedPreScroll. Every change goes through scrollTo, which clamps it and notifies the
 * listener. With fewer than three children, scrolling stays at 0.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.calmevio.zhiputianapp.R;

/**
 * 顶部可收起的纵向布局。子 View 依次为：头部、指示器（标签头）、内容（ViewPager）。
 * 向上滑先收起头部，收起后指示器停在顶部，内容占满其余高度（有底部操作栏时再让出它的高度）。
 * 头部收起时在指示器或头部上向下拖、或内容里的可嵌套滚动列表到顶后继续下拉，头部展开。
 */
public class StickyNavLayout extends LinearLayout {

	public interface OnScrollListener {
		/** top 为头部已收起的高度，0 表示完全展开 */
		void onScroll(int top);
	}

	private OnScrollListener onScrollListener;
	private boolean isBottom;
	private boolean bMeasure = true;
	private final int bottomHeight;
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragging;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		bottomHeight = getResources().getDimensionPixelSize(R.dimen.sticky_nav_bottom_height);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	/** 页面底部是否有操作栏 */
	public void setIsBottom(boolean isBottom) {
		this.isBottom = isBottom;
		requestLayout();
	}

	/** 关掉后内容区按普通 LinearLayout 测量 */
	public void setbMeasure(boolean bMeasure) {
		this.bMeasure = bMeasure;
		requestLayout();
	}

	private int topHeight() {
		// With fewer than three children the header range is 0, so scrollTo pins the layout at 0.
		return getChildCount() < 3 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!bMeasure || getChildCount() < 3) {
			return;
		}
		// Example: a layout 1000 px tall with a 100 px indicator and a 120 px bottom bar measures
		// the content at 780 px. Negative results are raised to 0.
		int height = getMeasuredHeight() - getChildAt(1).getMeasuredHeight() - (isBottom ? bottomHeight : 0);
		getChildAt(2).measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: with a 300 px header, scrollTo(0, 350) becomes 300 and any negative y becomes
		// 0. The listener only fires when the position actually changes.
		y = Math.max(0, Math.min(y, topHeight()));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
			if (onScrollListener != null) {
				onScrollListener.onScroll(y);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (Math.abs(dy) > touchSlop) {
					// An upward drag (dy < 0) takes over while part of the header is still
					// visible.
					boolean hide = dy < 0 && getScrollY() < topHeight();
					// A downward drag takes over only when the header is partly hidden and the
					// touch began above the content, meaning on the header or the indicator.
					// Adding scrollY converts the touch y into layout coordinates for the
					// comparison with getTop.
					boolean show = dy > 0 && getScrollY() > 0 && getChildCount() >= 3
							&& downY + getScrollY() < getChildAt(2).getTop();
					if (hide || show) {
						dragging = true;
						lastY = ev.getY();
					}
				}
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = ev.getY();
				// Returning true on down keeps the rest of the gesture coming here when no child
				// took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving down makes lastY minus y negative, which scrolls toward 0 and
				// reveals the header.
				scrollBy(0, (int) (lastY - ev.getY()));
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// Runs before the child scrolls. Upward scroll goes to the layout until the header is
		// collapsed. Downward scroll goes to the layout only once the child can no longer scroll
		// up.
		boolean hide = dy > 0 && getScrollY() < topHeight();
		boolean show = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
		if (hide || show) {
			int before = getScrollY();
			scrollBy(0, dy);
			// Reports only what the clamp allowed, so the child scrolls the remainder. Example: 40
			// px upward with 10 px of header left consumes 10.
			consumed[1] = getScrollY() - before;
		}
	}
}
