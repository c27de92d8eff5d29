package com.calmevio.zhiputianapp.util;

/**
 * 引导图自动轮播的开关：宿主页面以静态字段 autoScroller 持有，用户拖动 GuideGallery 时它被关掉。
 */
public class AutoScroller {

    /** 为 true 时自动轮播 */
    public boolean enabled = true;
}
