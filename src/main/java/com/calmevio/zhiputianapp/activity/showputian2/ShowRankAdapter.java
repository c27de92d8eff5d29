/*
 * Fills a ranking list from VoteRankBO.RankInfoBO entries, writing the rank, member name, current
 * vote count and work number into each row. Rows alternate their background by position parity,
 * and the entry flagged isSelf is drawn in a single highlight text color.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.VoteRankBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人排名列表适配器
 */
public class ShowRankAdapter  extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 排名列表对象集合
     */
    private List<VoteRankBO.RankInfoBO> rankInfos = new ArrayList<>();

    /**
     * 构造方法 传入上下文对象 ， 和集合对象
     */
    public ShowRankAdapter(Context context, List<VoteRankBO.RankInfoBO> rankInfos){
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged.
        this.context = context;
        this.rankInfos = rankInfos;
    }
    /**
     * 集合内对象个数
     */
    @Override
    public int getCount() {
        return rankInfos.size();
    }

    /**
     * 获得item对象
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获得item ID
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 加载view视图显示每一项数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RankViewHolder rankViewHolder;
        final VoteRankBO.RankInfoBO rankInfoBO = rankInfos.get(position);
        // New rows inflate item_show_rank and cache their five views in a holder in the tag;
        // recycled rows read that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_rank,null);
            rankViewHolder = new RankViewHolder();
            rankViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_show_rank_content);
            rankViewHolder.idText = (TextView) convertView.findViewById(R.id.item_show_rank_text_id);
            rankViewHolder.nameText = (TextView) convertView.findViewById(R.id.item_show_rank_text_name);
            rankViewHolder.votesText = (TextView) convertView.findViewById(R.id.item_show_rank_text_votes);
            rankViewHolder.noText = (TextView) convertView.findViewById(R.id.item_show_rank_text_no);

            convertView.setTag(rankViewHolder);
        }else{
            rankViewHolder = (RankViewHolder) convertView.getTag();
        }

        // Numbers are turned into text by appending an empty string, because setText with an int
        // would be read as a string resource id.
        rankViewHolder.noText.setText(rankInfoBO.rank + "");
        rankViewHolder.nameText.setText(rankInfoBO.member_name);
        rankViewHolder.votesText.setText(rankInfoBO.current_num + "");
        rankViewHolder.idText.setText(rankInfoBO.note_index + "");//作品编号

        //设置间隔色
        if((position % 2) == 0){
            // Even positions (0, 2, …) get this background and odd ones the other, so neighbouring
            // rows always differ.
            rankViewHolder.contentLayout.setBackgroundColor(0xFFF2F2F2);
        }else{
            rankViewHolder.contentLayout.setBackgroundColor(0xFFFFFFFF);
        }
        // Both branches set all four text colors, so a recycled row that showed the user's entry
        // does not keep its highlight; in other rows the vote count gets its own color.
        if(rankInfoBO.isSelf){
            rankViewHolder.idText.setTextColor(0xFF3D99DF);
            rankViewHolder.votesText.setTextColor(0xFF3D99DF);
            rankViewHolder.nameText.setTextColor(0xFF3D99DF);
            rankViewHolder.noText.setTextColor(0xFF3D99DF);
        }else{
            rankViewHolder.idText.setTextColor(0xFF4C4C4C);
            rankViewHolder.votesText.setTextColor(0xFFF39800);
            rankViewHolder.nameText.setTextColor(0xFF4C4C4C);
            rankViewHolder.noText.setTextColor(0xFF4C4C4C);
        }
        return convertView;
    }

    /**
     * Not static, so each holder keeps a reference to the adapter that created it.
     */
    class RankViewHolder {
        public TextView idText;
        public TextView votesText;
        public TextView nameText;
        public TextView noText;
        public LinearLayout contentLayout;

    }
}
