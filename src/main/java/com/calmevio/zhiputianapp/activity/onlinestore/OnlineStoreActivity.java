/*
 * Chooses between PlainActivity's default page and a fragment host, based on the item extra, which
 * reads as 0 when absent.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 线上门店（由 AppUtils.jumpToModule 等打开）：item 为 0（天天活动）时显示 OnlineStoreActivitiesFragment，
 * 其他 item 的页面代码缺失，仍是最简页面，显示标题和传入的数据。
 */
public class OnlineStoreActivity extends PlainActivity {

    @Override
    protected void initView() {
        if (getIntent().getIntExtra("item", 0) != 0) {
            super.initView();
            return;
        }
        setContentView(R.layout.online_store_activity);
        // On recreation the fragment manager restores the earlier fragment into this container.
        // One is added only when the container is empty, so two never stack.
        if (getSupportFragmentManager().findFragmentById(R.id.store_fragment_layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.store_fragment_layout, new OnlineStoreActivitiesFragment()).commit();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_online_store;
    }
}
