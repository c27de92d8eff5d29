/*
 * Size capping and touch handling both depend on attach(); until it is called, or while
 * limitLineCount is 0 or less, the view measures and scrolls like a plain ScrollView.
 */
package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * 包住输入框的 ScrollView，放在外层滚动的 ScrollView 或 ListView 里：
 * 高度最多为输入框的 limitLineCount 行，内容更多时在框内滚动，按住框内时外层不抢走滑动。
 */
public class EditTextScrollView extends ScrollView {
	private ViewGroup outer;
	private EditText editText;
	private int limitLineCount;

	public EditTextScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * outer is the parent told not to intercept on touch; editText supplies the line height and
	 * padding for the cap.
	 */
	public void attach(ViewGroup outer, EditText editText) {
		this.outer = outer;
		this.editText = editText;
	}

	public void setLimitLineCount(int limitLineCount) {
		this.limitLineCount = limitLineCount;
		// requestLayout makes the new cap take effect in the next measure pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (editText != null && limitLineCount > 0) {
			// Example: line height 40 over 3 lines, input padding 10 top and 10 bottom and no own
			// padding gives a cap of 140 pixels.
			int maxHeight = editText.getLineHeight() * limitLineCount + editText.getPaddingTop()
					+ editText.getPaddingBottom() + getPaddingTop() + getPaddingBottom();
			// AT_MOST lets shorter content stay short; the parent's height spec is replaced by the
			// cap, not combined with it.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (outer != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture on ACTION_DOWN: if this view can scroll either way, outer
			// may not intercept; otherwise outer scrolls as usual.
			outer.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
		}
		return super.dispatchTouchEvent(ev);
	}
}
