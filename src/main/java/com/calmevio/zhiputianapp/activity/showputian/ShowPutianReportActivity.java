/*
 * Shows a bare report page; its only own setting is the title resource it hands to PlainActivity.
 */
package com.calmevio.zhiputianapp.activity.showputian;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 举报（楼层详情打开）：最简页面，显示被举报的内容与对象。
 */
public class ShowPutianReportActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.feed_report_title;
    }
}
