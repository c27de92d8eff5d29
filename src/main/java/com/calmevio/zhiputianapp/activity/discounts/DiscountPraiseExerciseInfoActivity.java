/*
 * Minimal PlainActivity page whose only own behavior is supplying the flash-sale detail title
 * resource.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 抢购详情（抢购和优惠列表的行打开，activity_id、position、is_search）：最简页面，显示标题和传入的数据。
 */
public class DiscountPraiseExerciseInfoActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.store_title_exercise_info;
    }
}
