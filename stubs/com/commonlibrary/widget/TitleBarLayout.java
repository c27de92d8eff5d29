/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a screen's
 * title bar, a back button on the left, the title in the middle and, for LEFT_IMG_RIGHT_TXT, a text
 * button on the right.
 */
package com.commonlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarLayout extends RelativeLayout {

    /** 标题栏的样式：左边返回，右边无或有文字按钮 */
    public enum ActionType {
        LEFT_IMG, LEFT_IMG_RIGHT_TXT
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        leftView = item("返回", ALIGN_PARENT_LEFT);
        titleView = item("", CENTER_IN_PARENT);
        titleView.setTextSize(18);
        rightView = item("", ALIGN_PARENT_RIGHT);
        rightView.setTextColor(Color.rgb(0x20, 0x8B, 0xDD));
        setActionType(ActionType.LEFT_IMG);
    }

    private TextView item(String text, int rule) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(30, 0, 30, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(tv, params);
        return tv;
    }

    public void setActionType(ActionType type) {
        rightView.setVisibility(type == ActionType.LEFT_IMG_RIGHT_TXT ? VISIBLE : GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightTextString(String text) {
        rightView.setText(text);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
