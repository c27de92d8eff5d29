/*
 * Minimal PlainActivity page whose only own behavior is supplying the discount-coupon title
 * resource.
 */
package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 我的折扣券（由“我的”页打开）：最简页面，显示标题和传入的数据。
 */
public class UserDiscount extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.user_discount_title;
    }
}
