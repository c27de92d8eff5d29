/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a
 * FrameLayout that covers its child content with a loading, empty, error or login-required view,
 * or shows the content. Tapping the empty or error view asks the OnReloadListener to load again.
 */
package com.commonlibrary.widget.loadDataLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadDataLayout extends FrameLayout {

    public static final int SUCCESS = 0;
    public static final int LOADING = 1;
    public static final int EMPTY = 2;
    public static final int ERROR = 3;
    public static final int NO_LOGIN = 4;

    public interface OnReloadListener {
        void onReload(View view, int status);
    }

    private final View[] stateViews = new View[5];
    private final ImageView emptyImage;
    private final TextView emptyText;
    private OnReloadListener onReloadListener;

    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        emptyText = text("暂无数据");
        stateViews[LOADING] = state(LOADING, new ProgressBar(context), text("加载中..."));
        stateViews[EMPTY] = state(EMPTY, emptyImage, emptyText);
        stateViews[ERROR] = state(ERROR, text("加载失败，点击重试"));
        stateViews[NO_LOGIN] = state(NO_LOGIN, text("请先登录"));
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 0);
        return tv;
    }

    private View state(final int status, View... children) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        column.setBackgroundColor(Color.WHITE);
        column.setClickable(true);
        for (View child : children) {
            column.addView(child);
        }
        if (status == EMPTY || status == ERROR) {
            column.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v, status);
                    }
                }
            });
        }
        column.setVisibility(GONE);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return column;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 状态页盖在布局里的内容之上
        for (int i = LOADING; i <= NO_LOGIN; i++) {
            bringChildToFront(stateViews[i]);
        }
    }

    private void show(int status) {
        for (int i = LOADING; i <= NO_LOGIN; i++) {
            stateViews[i].setVisibility(i == status ? VISIBLE : GONE);
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
        emptyImage.setVisibility(VISIBLE);
    }

    public void showContent() {
        show(SUCCESS);
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    public void showLoginRequired() {
        show(NO_LOGIN);
    }
}
