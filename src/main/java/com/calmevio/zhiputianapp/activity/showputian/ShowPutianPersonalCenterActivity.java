package com.calmevio.zhiputianapp.activity.showputian;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 会员主页（旧版，楼层里点头像或名字打开，extra member_id）：最简页面，显示传入的会员。
 */
public class ShowPutianPersonalCenterActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.feed_member_title;
    }
}
