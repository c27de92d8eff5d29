/*
 * Reuses the parent reply-detail screen and swaps in its own list adapter through the
 * createListAdapter hook. It keeps that adapter in a field so supportReply can redraw rows after
 * changing a reply's like state.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.widget.BaseAdapter;

import com.calmevio.zhiputianapp.activity.showputian.ShowPutianReplyListDetialActivity;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;

import java.util.List;

/**
 * 楼层详情（新版，消息和帖子详情打开它，extra 与旧版相同）：楼层、它的评论、评论框；返回时以
 * 结果 1188 交回更新后的楼层。楼层行用 ShowDetialReplyAdapter（带赞和勋章）。
 */
public class ShowPutianReplyListDetialActivityNew extends ShowPutianReplyListDetialActivity {

    private ShowDetialReplyAdapter replyAdapter;

    @Override
    protected BaseAdapter createListAdapter(List<ShowDetialReplyBO> replies, int louzhuId, int isAnonymous, int loucengId) {
        // Kept in a field because supportReply must refresh this same adapter later.
        replyAdapter = new ShowDetialReplyAdapter(this, replies, louzhuId, isAnonymous, loucengId);
        return replyAdapter;
    }

    /**
     * 赞或取消赞这一层（ShowDetialReplyAdapter 点赞时调用）。代码里没有给楼层点赞的服务，赞只记在
     * 本页的这一层上。
     */
    public void supportReply(ShowDetialReplyBO reply, ThumbsUpCountView thumbsUpView) {
        // Toggles the like and moves the count with it: is_support 1 with support_num 5 becomes 0
        // with 4, and 0 with 4 goes back to 1 with 5.
        if (reply.is_support == 1) {
            reply.is_support = 0;
            reply.support_num--;
        } else {
            reply.is_support = 1;
            reply.support_num++;
        }
        replyAdapter.notifyDataSetChanged();
    }
}
