/*
 * Plain page that differs from PlainActivity only in the experience title resource it returns.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 我的经验（自己的主页点经验条打开，不带 extra）：最简页面。
 */
public class PersonalCenterExpActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.profile_exp_title;
    }
}
