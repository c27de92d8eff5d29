/*
 * Supplies only the title resource; the rest of the screen comes from PlainActivity.
 */
package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 店铺详情（由我的消息中的店铺消息打开，extra "storeBO" 为店铺 id）：最简页面，显示标题和传入的数据。
 */
public class StoreInfoActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_store_info;
    }
}
