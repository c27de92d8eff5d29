/*
 * Adapter for the reply page that draws each comment with its nested replies in an inner ListView.
 * It only draws rows and relays taps to the host's showReplyBox. The context must therefore be a
 * DiscountPraiseInfoReplyActivity, since host casts it. A tap on a nested reply also records that
 * row's bottom edge on screen and sets keyboardShown, for the host to read.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseInfoReplyActivity;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.model.DiscountPraiseInfoBO;
import com.calmevio.zhiputianapp.model.DiscountPraiseStoreCommentReplyBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层回复页（DiscountPraiseInfoReplyActivity）的列表：一层评价（头像、名字、“楼主”标记、时间、内容）
 * 和它的楼中回复“名字：内容 时间”。点这一层回复层主，点一条回复回复那个人（页面的 showReplyBox），
 * 并记下所点行在屏幕上的位置（screenLocation），让软键盘弹出后页面把它滚到输入框上方（keyboardShown）。
 */
public class DiscountPraiseAdapter2 extends BaseAdapter {
	private Context context;
	private List<DiscountPraiseInfoBO> comments;
	/**
	 * Member id of the floor's author; any row whose commenter id matches shows the host marker.
	 */
	private int louzhuId;
	/**
	 * A value of 1 replaces every row's commenter name with the anonymous label.
	 */
	private int isAnonymous;
	/**
	 * Sent as the target id when a floor row itself is tapped.
	 */
	private int loucengId;
	/**
	 * Only ever set to true here, when a nested reply is tapped; resetting it is left to readers.
	 */
	public boolean keyboardShown = false;
	/**
	 * Screen x, and y of the bottom edge, of the last tapped reply row.
	 */
	public int[] screenLocation = { 0, 0 };

	public DiscountPraiseAdapter2(Context context, List<DiscountPraiseInfoBO> comments, int louzhuId, int isAnonymous,
			int loucengId, DisplayMetrics dm) {
		this.context = context;
		this.comments = comments;
		this.louzhuId = louzhuId;
		this.isAnonymous = isAnonymous;
		this.loucengId = loucengId;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private DiscountPraiseInfoReplyActivity host() {
		// Throws ClassCastException if the adapter was built with any other Context.
		return (DiscountPraiseInfoReplyActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. Every view, listener and inner adapter below is set again on
		// each bind, so no data from another comment remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.onlinestore_reply_detial_list_item, parent, false);
		}
		final DiscountPraiseInfoBO comment = comments.get(position);
		ImageLoader3.displayImage(comment.comment_memberavatar, (ImageView) convertView.findViewById(R.id.user_iv),
				R.drawable.default_icon_noman, R.drawable.default_icon_noman);
		// 匿名评价不显示评价人
		((TextView) convertView.findViewById(R.id.username_tv)).setText(isAnonymous == 1 ? "匿名" : comment.comment_membername);
		// The host marker appears when the commenter is the floor author.
		convertView.findViewById(R.id.host_iv).setVisibility(comment.comment_memberid == louzhuId ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.contenttime_tv)).setText(comment.comment_time);
		((TextView) convertView.findViewById(R.id.content_tv)).setText(comment.comment_content == null ? ""
				: EmojiSpanHelper.toSpannable(context, comment.comment_content, 14));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true marks a reply to the floor itself, with loucengId as the target.
				host().showReplyBox(comment.comment_id, comment.comment_membername, true, loucengId);
			}
		});

		// A null reply list is treated as empty, so the inner adapter and the divider check never
		// see null.
		final List<DiscountPraiseStoreCommentReplyBO> replies = comment.StoreCommentReplyList != null
				? comment.StoreCommentReplyList : new ArrayList<DiscountPraiseStoreCommentReplyBO>();
		ListView replyList = (ListView) convertView.findViewById(R.id.appraise_list);
		// The divider shows only when there are replies.
		convertView.findViewById(R.id.comment_line).setVisibility(replies.isEmpty() ? View.GONE : View.VISIBLE);
		// A new inner adapter is made on each bind, tied to this comment's replies.
		replyList.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return replies.size();
			}

			@Override
			public Object getItem(int i) {
				return replies.get(i);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup group) {
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.onlinestore_activities_detial_appraise_item, group, false);
				}
				DiscountPraiseStoreCommentReplyBO reply = replies.get(i);
				((TextView) view).setText(EmojiSpanHelper.toSpannable(context,
						reply.reply_member_name + "：" + reply.reply_message + "\t" + reply.reply_time, 15));
				return view;
			}
		});
		replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				DiscountPraiseStoreCommentReplyBO reply = replies.get(i);
				// getLocationOnScreen fills the row's top-left corner. Adding the height moves y
				// to the bottom edge, so a top of 600 and a height of 80 give 680.
				view.getLocationOnScreen(screenLocation);
				screenLocation[1] += view.getHeight();
				keyboardShown = true;
				// false marks a reply to a person inside the floor, with that reply's author id as
				// the target.
				host().showReplyBox(reply.comment_id, reply.reply_member_name, false, reply.reply_member_id);
			}
		});
		return convertView;
	}
}
