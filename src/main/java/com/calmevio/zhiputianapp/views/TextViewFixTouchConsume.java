/*
 * Lets a TextView with clickable spans sit inside a clickable list row. onTouchEvent clears a
 * flag, runs the normal TextView handling, which calls the movement method, and returns the flag.
 * MovementMethodProvider sets the flag when the touched character carries a ClickableSpan. The
 * view therefore claims only the touches that land on link text, and the row gets the rest. If the
 * provider is not installed as the movement method, the flag stays false.
 */
package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 列表行里带可点文字（ClickableSpan）的 TextView：只有点在可点文字上时才消费触摸，
 * 点在其他地方时事件交还给列表行。需配合 MovementMethodProvider 使用。
 */
public class TextViewFixTouchConsume extends TextView {
	/**
	 * Written by MovementMethodProvider during super.onTouchEvent and read right after it returns.
	 */
	private boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	/**
	 * 处理可点文字的点击，并告诉 TextViewFixTouchConsume 这次是否点在可点文字上。
	 */
	public static class MovementMethodProvider extends LinkMovementMethod {
		private static MovementMethodProvider instance;

		public static MovementMethodProvider getInstance() {
			if (instance == null) {
				instance = new MovementMethodProvider();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			Layout layout = widget.getLayout();
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			// Turns the touch point, after removing padding and adding scroll, into the character
			// offset nearest to it on the touched line.
			int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			boolean onLink = buffer.getSpans(offset, offset, ClickableSpan.class).length > 0;
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = onLink;
			}
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
