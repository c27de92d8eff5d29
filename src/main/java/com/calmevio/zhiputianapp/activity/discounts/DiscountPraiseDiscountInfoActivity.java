/*
 * Minimal PlainActivity page whose only own behavior is supplying the discount-detail title
 * resource.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 优惠详情（优惠列表的行打开，discount_id）：最简页面，显示标题和传入的数据。
 */
public class DiscountPraiseDiscountInfoActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.store_title_discount_info;
    }
}
