package com.calmevio.zhiputianapp.ui.post;

import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * PLACEHOLDER of the qa branch so that ZhiPTFragment compiles: the video branch writes this screen;
 * take its file at merge.
 */
public class DroidShortVideoActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return com.calmevio.zhiputianapp.R.string.search_title;
    }
}
