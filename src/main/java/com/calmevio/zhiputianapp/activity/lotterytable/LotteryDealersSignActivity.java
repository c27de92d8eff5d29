package com.calmevio.zhiputianapp.activity.lotterytable;

import android.app.Activity;

import com.calmevio.zhiputianapp.util.AutoScroller;

/**
 * 引导图所在的页面之一：只有 GuideGallery 与广告适配器用到的成员，页面本身的代码缺失。
 */
public class LotteryDealersSignActivity extends Activity {

    /** 用户动过引导图时为 true，GuideGallery 在 3 秒后清掉 */
    public static boolean galleryTouched;
    /** 引导图的自动轮播，用户拖动 GuideGallery 时被关掉 */
    public static AutoScroller autoScroller = new AutoScroller();

    /** 广告适配器报告正在显示的广告序号；本页没有广告位指示点，不需处理 */
    public void onAdShown(int index) {
    }
}
