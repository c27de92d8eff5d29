package com.calmevio.zhiputianapp.activity.showputian;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 举报（楼层回复页的举报按钮打开，report_content、report_module、report_type、relation_id、report_who）：最简页面，显示标题和传入的数据。
 */
public class ShowPutianReportActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.store_title_report;
    }
}
