/*
 * Adds nothing to the plain base page except its title string.
 */
package com.calmevio.zhiputianapp.ui.user;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 收藏（“我的”页打开）：代码里没有收藏列表的接口，是最简页面，显示标题和传入的数据。
 */
public class MyCollectActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.my_collect_title;
    }
}
