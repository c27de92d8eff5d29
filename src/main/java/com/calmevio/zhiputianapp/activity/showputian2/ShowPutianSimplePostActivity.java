package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * PLACEHOLDER of the qa branch so that ZhiPTFragment compiles: the feed branch writes this screen;
 * take its file at merge.
 */
public class ShowPutianSimplePostActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return com.calmevio.zhiputianapp.R.string.search_title;
    }

    public void showImage(int position) {
    }

    public void removeImage(int position) {
    }

    public void pickImage() {
    }
}
