package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.PlainActivity;

/**
 * Pending (home feed issue): the plainest form of a reply floor's list (extras "showDetialReplyBo",
 * "floorNumber", "replay_who"...) until the feed issue writes it; then this file goes.
 */
public class ShowPutianReplyListDetialActivityNew extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.msg_title_floor;
    }
}
