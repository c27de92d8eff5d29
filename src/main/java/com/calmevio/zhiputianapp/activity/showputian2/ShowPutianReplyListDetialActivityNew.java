package com.calmevio.zhiputianapp.activity.showputian2;

import com.calmevio.zhiputianapp.activity.showputian.ShowPutianReplyListDetialActivity;

/**
 * 楼层详情（新版，消息和帖子详情打开它，extra 与旧版相同）：楼层、它的评论、评论框；返回时以
 * 结果 1188 交回更新后的楼层。
 */
public class ShowPutianReplyListDetialActivityNew extends ShowPutianReplyListDetialActivity {
}
