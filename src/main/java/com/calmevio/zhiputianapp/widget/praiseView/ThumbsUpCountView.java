/*
 * A TextView with a thumbs-up drawable on its left. Its selected state, text and text color follow
 * two stored fields. setThumbsUp stores both fields and calls refresh.
 */
package com.calmevio.zhiputianapp.widget.praiseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * 点赞图标加赞数：赞过为蓝色（selected），未赞为灰色；赞数为 0 时只显示图标。
 */
public class ThumbsUpCountView extends TextView {
	private boolean thumbsUp;
	private int count;

	public ThumbsUpCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.thumbs_up_icon, 0, 0, 0);
	}

	public void setThumbsUp(boolean thumbsUp, int count) {
		this.thumbsUp = thumbsUp;
		this.count = count;
		refresh();
	}

	/**
	 * 按当前状态重画。
	 */
	public void refresh() {
		// The selected state drives the icon's selector, while the text color is set explicitly
		// from resources.
		setSelected(thumbsUp);
		// Negative counts also leave the text empty.
		setText(count > 0 ? String.valueOf(count) : "");
		setTextColor(getResources().getColor(thumbsUp ? R.color.widget_blue : R.color.widget_text_light));
	}
}
