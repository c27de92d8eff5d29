/*
 * Forwards every size change that Android reports through onSizeChanged to the one listener set
 * last, with the new and old width and height, so a page can react when its root shrinks or grows.
 * With no listener set, the change is only passed to LinearLayout.
 */
package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知页面的根布局（软键盘弹出或收起会改变它的高度）。
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener onResizeListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			onResizeListener.onResize(w, h, oldw, oldh);
		}
	}
}
