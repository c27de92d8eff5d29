/*
 * Calls the initView hook right after the framework's onCreate, so views are ready for any code a
 * subclass runs after super.onCreate.
 */
package com.calmevio.zhiputianapp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类：onCreate 时调用 initView()，子类在其中设置布局并初始化控件。
 * 直接打开本类（如更新通知的点击目标）只显示一个空白页面。
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /** 子类在此 setContentView 并初始化控件 */
    protected void initView() {
    }
}
