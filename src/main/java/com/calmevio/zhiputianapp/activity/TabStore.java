/*
 * Builds the PlainActivity screen, then reads the "storeBO" extra. When the extra is present, it
 * adds a cart button to the title bar that opens ConfirmOrder with that store. getContentText
 * shows the store's id.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.view.View;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;
import com.calmevio.zhiputianapp.model.StoreBO;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

/**
 * 门店详情（旧版，由 AppUtils.jumpToModule 等打开）：最简页面，显示传入的门店（"storeBO"）。
 * 标题栏右侧的购物车打开这家门店的确认订单（ConfirmOrder，extra "store"）。
 */
public class TabStore extends PlainActivity {

    @Override
    protected void initView() {
        super.initView();
        final StoreBO store = (StoreBO) getIntent().getSerializableExtra("storeBO");
        // Without a store extra no cart button is added.
        if (store != null) {
            ((TitleBar) findViewById(R.id.titlebar)).setRightButton(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.startActivity(TabStore.this, new Intent(TabStore.this, ConfirmOrder.class).putExtra("store", store));
                }
            }, R.drawable.shopingcar_tabbar_bg);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_tab_store;
    }

    @Override
    protected String getContentText() {
        StoreBO store = (StoreBO) getIntent().getSerializableExtra("storeBO");
        // For example, a store with id 12 gives "storeId：12"; no store gives an empty text.
        return store == null ? "" : "storeId：" + store.getStoreId();
    }
}
