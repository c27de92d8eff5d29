/*
 * Ties view setup to creation, so a screen rebuilt after rotation or process death runs initView()
 * again on its new instance.
 */
package com.calmevio.zhiputianapp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的页面的基类：onCreate 时调用 initView()，子类在其中设置布局并初始化控件。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so restored fragments already exist; code that a subclass
        // puts after its own super.onCreate() runs later than initView().
        initView();
    }

    /** 子类在此 setContentView 并初始化控件 */
    protected abstract void initView();
}
