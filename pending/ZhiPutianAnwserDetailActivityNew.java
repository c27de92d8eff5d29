package com.calmevio.zhiputianapp.activity.zhiputian2;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * Pending (Q&A issue): the plainest form of an answer's detail (extra "data", the answer id)
 * until the Q&A issue writes it; then this file goes.
 */
public class ZhiPutianAnwserDetailActivityNew extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_answer;
    }
}
