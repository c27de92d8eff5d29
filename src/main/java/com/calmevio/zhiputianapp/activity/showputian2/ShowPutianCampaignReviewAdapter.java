/*
 * Binds ShowPutianCampaignBO entries into read-only work rows, each showing the work number,
 * avatar, member name and vote_pre_num count, with the vote label set from login state and
 * is_vote. Tapping a row whose note_status is not 0 opens ShowPutianDetialActivityNew with
 * isCanVote false, so no vote starts from this list. A note_status of 0 shows a placeholder image
 * and only a toast on tap.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.ShowPutianCampaignBO;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.ArrayList;

/**
 * 晒莆田活动作品列表适配器
 */
public class ShowPutianCampaignReviewAdapter extends BaseAdapter {
	/**
	 * Kept by reference; getCount treats null as an empty list.
	 */
	private ArrayList<ShowPutianCampaignBO> campaigns;
	private Context	context;
    public ShowPutianCampaignReviewAdapter(Context context, ArrayList<ShowPutianCampaignBO> campaigns) {
		super();
		this.campaigns = campaigns;
		this.context = context;
	}

	
	@Override
	public int getCount() {
		return campaigns!=null?campaigns.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReviewViewHolder campaignHolder;
		View row;
		final ShowPutianCampaignBO campaign = this.campaigns.get(position);
		// New rows inflate the review layout and cache their views in a holder in the tag;
		// recycled rows read that holder back.
		if (convertView == null) {
			campaignHolder = new ReviewViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			row = inflater.inflate(R.layout.show_putian_campaign_review_item_new,null);
			
			campaignHolder.voteTypeTv = (TextView) row
					.findViewById(R.id.vote_type_tv);
			campaignHolder.voteTypeIv = (ImageView) row
					.findViewById(R.id.vote_type_iv);

			campaignHolder.activityIv = (ImageView) row
					.findViewById(R.id.activity_iv);
			campaignHolder.activityNumberTv = (TextView) row
					.findViewById(R.id.activity_number_tv);
			campaignHolder.personIv = (CircularImage) row
					.findViewById(R.id.person_iv);
			campaignHolder.voteUsername = (TextView) row
					.findViewById(R.id.vote_username);
			campaignHolder.voteNumberTv = (TextView) row
					.findViewById(R.id.vote_number_tv);
			row.setTag(campaignHolder);
			
		} else {
			campaignHolder = (ReviewViewHolder) convertView.getTag();

			row = convertView;
		}
		if (campaign != null) {
				// Logged-out users always see 投票; a logged-in user with is_vote 1 sees 已投 with the
				// icon hidden, though its background is still set.
				if (App.user != null && App.user.getUserId() > 0) {
					if (campaign.is_vote == 1) {
						campaignHolder.voteTypeTv.setText("已投");
						campaignHolder.voteTypeIv.setVisibility(View.INVISIBLE);
						campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_pre);
					} else {
						campaignHolder.voteTypeTv.setText("投票");
						campaignHolder.voteTypeIv.setVisibility(View.VISIBLE);
						campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_nor);
					}
				} else {
					campaignHolder.voteTypeTv.setText("投票");
					campaignHolder.voteTypeIv.setVisibility(View.VISIBLE);
					campaignHolder.voteTypeIv.setBackgroundResource(R.drawable.detail_praise_nor);
				}

			campaignHolder.activityNumberTv.setText(campaign.note_index + "号");
			ImageLoader3.displayImage(campaign.member_avatar, campaignHolder.personIv,R.drawable.touxiang_xiangqing,R.drawable.touxiang_xiangqing);
			campaignHolder.voteUsername.setText(campaign.member_name);
			// The count comes from vote_pre_num, not from the vote_num field that the campaign
			// list shows.
			campaignHolder.voteNumberTv.setText(campaign.vote_pre_num + "票");
			if (campaign.note_status != 0) {
				ImageLoader3.displayImage(campaign.thumbnailUrl,
						campaignHolder.activityIv);
				// Opened with plain startActivity rather than for result, with isCanVote false and
				// no round id or dialog texts.
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ShowPutianDetialActivityNew.class);
						intent.putExtra("isVote", true);
						intent.putExtra("isCanVote", false);
						intent.putExtra("showPutianCampaignBo", campaign);
						intent.putExtra("data", campaign.post_id);
						intent.putExtra("note_index", campaign.note_index);
						UiUtil.startActivity(context, intent);
					}
				});
			} else {
				// Deleted works get a non-URL string for the image. Both branches set a row
				// listener, so a recycled row never keeps the listener of a previous entry.
				ImageLoader3.displayImage("no", campaignHolder.activityIv);
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UiUtil.showToast(context, "该作品已经被删除");
					}
				};
				row.setOnClickListener(listener);
			}
		}
		return row;
	}

	// ViewHolder 列表项控件管理
	static class ReviewViewHolder {
		public TextView voteTypeTv;
		public ImageView voteTypeIv;
		public ImageView activityIv;
		public TextView activityNumberTv;
		public CircularImage personIv;
		public TextView voteUsername;
		public TextView voteNumberTv;
	}

}
