package com.calmevio.zhiputianapp.activity.discounts;

import android.app.Activity;

import com.calmevio.zhiputianapp.util.AutoScroller;

/**
 * 引导图所在的页面之一：只有 GuideGallery 用到的成员，页面本身的代码缺失。
 */
public class DiscountPraiseActivity extends Activity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();
}
