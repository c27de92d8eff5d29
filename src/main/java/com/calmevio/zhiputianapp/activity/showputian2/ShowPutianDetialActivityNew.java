package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 帖子详情（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class ShowPutianDetialActivityNew extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_post_detail;
    }
}
