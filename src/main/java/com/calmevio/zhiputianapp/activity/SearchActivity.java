/*
 * Supplies only the title resource; the rest of the screen comes from PlainActivity.
 */
package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 搜索（问答页的“搜索”打开，"selectTab" 为要显示的分类）：最简页面，显示标题和传入的数据。
 */
public class SearchActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.search_title;
    }
}
