/*
 * When the "activity" extra is 0 or absent, opens DiscountHomeActivity and closes this screen.
 * Otherwise it shows the PlainActivity screen with its title.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.DiscountHomeActivity;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.util.UiUtil;

/**
 * 旧版优惠列表（由 AppUtils.jumpToModule 等打开）：首个标签（不带 activity）是优惠首页
 * DiscountHomeActivity；其他标签的页面代码缺失，是最简页面，显示标题和传入的数据。
 */
public class TabMain extends PlainActivity {

    @Override
    protected void initView() {
        if (getIntent().getIntExtra("activity", 0) == 0) {
            UiUtil.startActivityAndFinish(this, new Intent(this, DiscountHomeActivity.class));
            // Returning here skips super.initView, so no screen is built for an activity that is
            // already finishing.
            return;
        }
        super.initView();
    }

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_tab_main;
    }
}
