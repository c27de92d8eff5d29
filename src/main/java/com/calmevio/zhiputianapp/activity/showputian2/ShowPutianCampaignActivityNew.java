package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 活动详情（由 AppUtils.jumpToModule 等打开）：最简页面，显示标题和传入的数据。
 */
public class ShowPutianCampaignActivityNew extends PlainActivity {

    /** 打开详情的参赛作品行 */
    public static int selectedPosition;
    /** 回来时重新加载 */
    public static boolean reloadFlag;

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_active_info;
    }
}
