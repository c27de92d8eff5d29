package com.calmevio.zhiputianapp.activity.personalcenter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * Pending (member profile issue): the plainest form of the member profile (extras "member_id",
 * "item") until src/main/java's PersonalCenterMainActivity enters the build; then this file goes.
 */
public class PersonalCenterMainActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_member;
    }
}
