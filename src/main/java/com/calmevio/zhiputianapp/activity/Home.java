/*
 * Gives PlainActivity its title string, and holds two static fields shared by every instance that
 * GuideGallery reads and writes to pause auto-scrolling.
 */
package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.util.AutoScroller;

/**
 * 旧版首页（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class Home extends PlainActivity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_home;
    }
}
