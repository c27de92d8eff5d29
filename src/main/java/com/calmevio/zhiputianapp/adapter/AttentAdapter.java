/*
 * Binds a list of followed users to item_attent rows: the avatar through ImageLoader3 with the
 * same default image for placeholder and failure, the name, and a line with post and follower
 * counts. The list starts empty. setData swaps in a whole new list and redraws the view. Each
 * row's cancel button passes that user's be_member_id and the row position to
 * MyAttentActivity.showCancelDialog, so the adapter must be built with a MyAttentActivity.
 */
package com.calmevio.zhiputianapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.MyAttentBO;
import com.calmevio.zhiputianapp.ui.user.MyAttentActivity;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人的列表：头像、昵称、帖子数和粉丝数，点“取消关注”交给 MyAttentActivity 确认。
 */
public class AttentAdapter extends BaseAdapter {

    /**
     * Also the inflater source; it is cast to MyAttentActivity when a cancel is tapped.
     */
    private Activity activity;
    private List<MyAttentBO> attents = new ArrayList<MyAttentBO>();

    public AttentAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference instead of copying it; the list must not be null, since
     * getCount reads its size.
     */
    public void setData(List<MyAttentBO> attents) {
        this.attents = attents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attents.size();
    }

    @Override
    public Object getItem(int position) {
        return attents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so only a fresh row is inflated. Every field and the click listener
        // are set again below, so a reused row shows none of its old data.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_attent, parent, false);
        }
        final MyAttentBO attent = attents.get(position);
        ImageLoader3.displayImage(attent.member_avatar, (ImageView) convertView.findViewById(R.id.attent_avatar_iv),
                R.drawable.default_icon_noman, R.drawable.default_icon_noman);
        ((TextView) convertView.findViewById(R.id.attent_name_tv)).setText(attent.member_name);
        ((TextView) convertView.findViewById(R.id.attent_count_tv)).setText(
                "帖子 " + attent.post_num + "    粉丝 " + attent.be_subscribe_num);
        // The listener captures this row's item and position, and a new listener replaces the old
        // one on each bind.
        convertView.findViewById(R.id.attent_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyAttentActivity) activity).showCancelDialog(attent.be_member_id, position);
            }
        });
        return convertView;
    }
}
