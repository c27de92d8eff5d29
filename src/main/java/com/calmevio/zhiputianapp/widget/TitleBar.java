/*
 * A title bar inflated from widget_titlebar into itself, keeping the back view, the center title
 * and the right view. setBackButton(Activity) wraps activity.finish() in a listener and passes it
 * to the two-argument form. setRightButton casts the right view to ImageButton, so the layout's
 * right_titlebar_layout has to be an ImageButton.
 */
package com.calmevio.zhiputianapp.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * 页面顶部标题栏（布局中以 @id/titlebar 使用）：左侧返回（id left_titlebar_layout）、居中标题、
 * 右侧按钮（id right_titlebar_layout，设置后才显示）。
 */
public class TitleBar extends FrameLayout {

	/** 右侧按钮，页面可直接启用或禁用它 */
	public View rightButton;
	private TextView titleText;
	private View leftButton;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_titlebar, this);
		leftButton = findViewById(R.id.left_titlebar_layout);
		titleText = (TextView) findViewById(R.id.center_titlebar_tv);
		rightButton = findViewById(R.id.right_titlebar_layout);
	}

	public void setTitle(String title, Activity activity) {
		titleText.setText(title);
	}

	/**
	 * 点返回关闭页面。
	 */
	public void setBackButton(final Activity activity) {
		setBackButton(activity, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * 点返回交给页面处理，监听器收到的 View 的 id 是 left_titlebar_layout。
	 */
	public void setBackButton(Activity activity, OnClickListener listener) {
		// Replaces any earlier listener, so the last call wins.
		leftButton.setOnClickListener(listener);
	}

	/**
	 * 显示右侧按钮，图标为 drawableRes，监听器收到的 View 的 id 是 right_titlebar_layout。
	 */
	public void setRightButton(Activity activity, OnClickListener listener, int drawableRes) {
		((ImageButton) rightButton).setImageResource(drawableRes);
		rightButton.setOnClickListener(listener);
		rightButton.setVisibility(VISIBLE);
	}
}
