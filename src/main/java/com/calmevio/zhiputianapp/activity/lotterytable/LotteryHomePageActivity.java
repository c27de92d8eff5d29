/*
 * Plain page that differs from PlainActivity only in the lottery-home title resource it returns.
 */
package com.calmevio.zhiputianapp.activity.lotterytable;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 抽奖首页（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class LotteryHomePageActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_lottery_home;
    }
}
