package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.StoreBO;

/**
 * 门店详情（旧版，由 AppUtils.jumpToModule 等打开）：最简页面，显示传入的门店（"storeBO"）。
 */
public class TabStore extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_tab_store;
    }

    @Override
    protected String getContentText() {
        StoreBO store = (StoreBO) getIntent().getSerializableExtra("storeBO");
        return store == null ? "" : "storeId：" + store.getStoreId();
    }
}
