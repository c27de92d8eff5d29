package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 旧版优惠列表（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class TabMain extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_tab_main;
    }
}
