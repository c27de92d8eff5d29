package com.calmevio.zhiputianapp.activity;

import android.app.Activity;

/**
 * 引导图所在的页面之一：只有 GuideGallery 用到的成员，页面本身的代码缺失。
 */
public class HomeActivity extends Activity {
}
