/*
 * Adjusts an Activity's content view height when the soft keyboard shows or hides. assistActivity
 * creates an instance that registers a global layout listener on the first child of
 * android.R.id.content. On each layout pass, resizeContent compares the window's visible height
 * with the last one seen and, on a change, sets the child's height from the root view height. The
 * listener holds the instance, so no reference needs to be kept.
 */
package com.calmevio.zhiputianapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowResizeFixer {
    private FrameLayout.LayoutParams contentLayoutParams;
    private Activity activity;
    private int statusBarHeight;
    private int lastVisibleHeight;
    private View contentView;

    /**
     * Must run after setContentView, since it reads child 0 of the content frame and casts its
     * layout params to FrameLayout.LayoutParams.
     */
    private WindowResizeFixer(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout)this.activity.findViewById(android.R.id.content); //得到布局中的FrameLayout
        this.contentView = content.getChildAt(0); //获得它的子View
        this.statusBarHeight = this.getStatusBarHeight();

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                WindowResizeFixer.this.resizeContent();
            }
        });
        // Assigned after the listener is added; this works because the callback fires on a later
        // layout pass, not during addOnGlobalLayoutListener.
        this.contentLayoutParams = (FrameLayout.LayoutParams)this.contentView.getLayoutParams(); //得到子View的布局参数
    }

    public static void assistActivity(Activity activity) {
        new WindowResizeFixer(activity);
    }

    private void resizeContent() {
        int visibleHeight = this.computeUsableHeight();
        if(visibleHeight != this.lastVisibleHeight) { //高度发生了变化（可能是显示了软键盘，也可能是隐藏）
            int rootViewHeight = this.contentView.getRootView().getHeight(); //最底层的rootview的高度
            int heightDifference = rootViewHeight - visibleHeight; //如果window高度小了，这里就是软键盘的近似高度
            // More than a quarter of the root height hidden counts as the keyboard showing. For
            // example, root 1920 and visible 1200 give 720 > 480, so the height becomes 1919,
            // while visible 1800 gives 120 and the height 1920.
            if(heightDifference > rootViewHeight / 4) {
                contentLayoutParams.height = rootViewHeight - 1; //当有软键盘出现的时候，设置contentView的高度
            } else {
                contentLayoutParams.height = rootViewHeight; //当软键盘消失时，重新显示contentView
            }

            this.contentView.requestLayout(); //请求layout
            // Storing the height only after a change means later layout passes with the same
            // visible height do nothing.
            this.lastVisibleHeight = visibleHeight;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r); //r中保存了整个window的visible区域
        return r.bottom - r.top + this.statusBarHeight; //window visible区域的高度加上状态栏的高度
    }

    /**
     * Reads the internal status_bar_height id by reflection; any failure returns 0, so usable
     * heights then exclude the bar.
     */
    private int getStatusBarHeight() {
        try {
            Class statusBarHeight = Class.forName("com.android.internal.R$dimen");
            Object object = statusBarHeight.newInstance();
            int status_bar_height_id = Integer.parseInt(statusBarHeight.getField("status_bar_height").get(object).toString());
            return this.activity.getResources().getDimensionPixelSize(status_bar_height_id);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
