/*
 * Plain page that differs from PlainActivity only in the medal title resource it returns.
 */
package com.calmevio.zhiputianapp.activity.personalcenter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 会员的勋章（主页点勋章打开，extra be_member_id、member_name）：最简页面，显示传入的会员。
 */
public class PersonalCenterMedalActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.profile_medal_title;
    }
}
