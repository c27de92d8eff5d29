/*
 * Binds a list of fans to the same item_attent rows as the follow list, but the action button
 * depends on whether the current user already follows that fan. The button reads as cancel when
 * is_subscribe is 1 and as follow otherwise. A tap passes action 1 or 0, the fan's member_id and
 * the row position to MyFensActivity.confirmToggleSubscribe, so the adapter must be created with a
 * MyFensActivity. setData replaces the whole list and redraws.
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
import com.calmevio.zhiputianapp.model.MyFensBO;
import com.calmevio.zhiputianapp.ui.user.MyFensActivity;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表：头像、昵称、帖子数和粉丝数；已关注的显示“取消关注”（action 1），否则“关注”，
 * 点了交给 MyFensActivity.confirmToggleSubscribe。
 */
public class FensListAdapter extends BaseAdapter {

    private Activity activity;
    private List<MyFensBO> fens = new ArrayList<MyFensBO>();
    /** 0 我的粉丝，1 别人的粉丝 */
    private int type;

    public FensListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the given reference, which must not be null, since getCount reads its size.
     */
    public void setData(List<MyFensBO> fens) {
        this.fens = fens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fens.size();
    }

    @Override
    public Object getItem(int position) {
        return fens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_attent, parent, false);
        }
        final MyFensBO fen = fens.get(position);
        ImageLoader3.displayImage(fen.member_avatar, (ImageView) convertView.findViewById(R.id.attent_avatar_iv),
                R.drawable.default_icon_noman, R.drawable.default_icon_noman);
        ((TextView) convertView.findViewById(R.id.attent_name_tv)).setText(fen.member_name);
        ((TextView) convertView.findViewById(R.id.attent_count_tv)).setText(
                "帖子 " + fen.post_num + "    粉丝 " + fen.be_subscribe_num);
        // The text and the listener are both reset on every bind, because one row view is reused
        // for fans in different states.
        TextView actionTv = (TextView) convertView.findViewById(R.id.attent_cancel_tv);
        // Any is_subscribe value other than 1, such as 0 or 2, counts as not followed, both for
        // this text and for the action passed on a tap.
        actionTv.setText(fen.is_subscribe == 1 ? R.string.attent_cancel : R.string.fens_follow);
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyFensActivity) activity).confirmToggleSubscribe(fen.is_subscribe == 1 ? 1 : 0, fen.member_id, position);
            }
        });
        return convertView;
    }
}
