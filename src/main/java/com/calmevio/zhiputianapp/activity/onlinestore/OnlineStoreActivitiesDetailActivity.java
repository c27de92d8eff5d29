package com.calmevio.zhiputianapp.activity.onlinestore;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 优惠活动（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class OnlineStoreActivitiesDetailActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_store_activities;
    }
}
