package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * Pending (orders issue): the plainest form of one order (extra "orderId") until the orders issue
 * writes it; then this file goes.
 */
public class OrderInfo extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_order;
    }
}
