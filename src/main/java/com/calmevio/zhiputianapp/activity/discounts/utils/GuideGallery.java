/*
 * A banner Gallery that moves exactly one item per fling by turning each fling into a left or
 * right D-pad key press. When a fling lands on position 0, it jumps to the start position taken
 * from the ShufflingAdapter, so the strip keeps cycling. Each scroll schedules a listener call
 * three seconds later that turns auto-scroll off. Touch events other than down are also passed to
 * an optional parent view.
 */
package com.calmevio.zhiputianapp.activity.discounts.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery extends Gallery {
	private Context context;
	private ScrollStateListener selectionListener;
	// 无限循环时开始显示的位置
	private int initialPosition;
	private View parentView;

	public GuideGallery(Context context) {
		super(context);
		this.context = context;
		setAnimationDuration(500);
		setSpacing(0);
		setFocusableInTouchMode(false);
	}

	public GuideGallery(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setAnimationDuration(500);
		setSpacing(0);
		setSpacing(0);
		setFocusableInTouchMode(false);
	}

	public GuideGallery(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		setAnimationDuration(500);
		setSpacing(0);
		setFocusableInTouchMode(false);
	}

	public void setShufflingAdapter(ShufflingAdapter shufflingAdapter) {
		if (shufflingAdapter != null) {
			initialPosition = shufflingAdapter.getInitialPosition();
		}
		setAdapter(shufflingAdapter);
	}

	public void setContextSelectionListener(
			ScrollStateListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A finger moving right asks for the previous item, so it becomes DPAD_LEFT; equal x
		// positions count as a left fling.
		if (isFlingRight(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;

		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;

		}
		onKeyDown(kEvent, null);

		// For example, flinging back from position 1 selects 0, and that selection is then
		// replaced by initialPosition.
		if (getSelectedItemPosition() == 0 && getAdapter() != null) {
			setSelection(initialPosition);
		}
		return false;
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		if (e2.getX() > e1.getX()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// A new Timer is created on every scroll event, and it cancels itself after its single
		// run; the listener call happens on the timer thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (selectionListener != null) {
					selectionListener.setAutoScroll(false);
				}
				timer.cancel();
			}
		}, 3000);
		super.onScroll(e1, e2, distanceX, distanceY);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The down event stays local, so the parent receives the moves and the release without the
		// start of the gesture.
		if (e.getAction() != MotionEvent.ACTION_DOWN && parentView != null) {
			parentView.onTouchEvent(e);
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 设置父视图，除按下外的触摸事件会同时转发给它处理
	 * 
	 * @param parentView
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;

	}

	/**
	 * 滚动状态的监听接口
	 * 
	 */
	public interface ScrollStateListener {
		public void setAutoScroll(boolean autoScroll);

		public void setScrolling(boolean scrolling);
	}

}
