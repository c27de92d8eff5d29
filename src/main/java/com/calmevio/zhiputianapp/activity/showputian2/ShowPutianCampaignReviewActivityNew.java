package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * 活动上一轮的作品回顾（活动页打开，extra title_name、vote_id、round_id、lastRound）：最简页面，
 * 显示传入的数据。
 */
public class ShowPutianCampaignReviewActivityNew extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.jump_title_active_info;
    }
}
