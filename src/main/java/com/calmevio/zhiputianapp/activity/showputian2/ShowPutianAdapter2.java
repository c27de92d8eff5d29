/*
 * Binds a list of ShowPutianMainBO posts to list rows, caching each row's child views in a
 * ViewHolder2 and rebinding every visible field on each getView call so that recycled rows never
 * keep a previous post's state. Tapping a row opens ShowPutianDetialActivityNew, passing either
 * the post id or the whole post depending on its send status. Rows whose status is 2 or 4 show a
 * failure layout, and its dialog either resubmits the post through ShowPutianPostIntentServiceNew
 * or deletes it. Both of those paths update App.db and remove the entry from the shared list
 * before calling notifyDataSetChanged.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.ShowPutianMainBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.ConfirmDialog;

import java.util.List;

public class ShowPutianAdapter2  extends BaseAdapter {
	private Context context;
	/**
	 * This is the same list object the caller passed in, not a copy, and the failure dialog
	 * removes entries from it, so the caller's list shrinks as well.
	 */
	private List<ShowPutianMainBO> items;

	public ShowPutianAdapter2(Context context, List<ShowPutianMainBO> items) {
		this.context = context;
		this.items = items ;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when an earlier entry is removed from
		// items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShowPutianMainBO item = items.get(position);
		ViewHolder2 holder ;
		// A null convertView means there is no row to recycle: one is inflated, its children are
		// looked up once and kept in a ViewHolder2 stored as the view's tag. Otherwise the tagged
		// holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_putian_zhuanti_item_layout_new, null);
			holder = new ViewHolder2();
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			holder.headerIv = (ImageView) convertView.findViewById(R.id.header_iv);
			holder.videoBgIv = (ImageView) convertView.findViewById(R.id.item_show_main_header_video_bg);
			holder.videoIv = (ImageView) convertView.findViewById(R.id.item_show_main_header_video);
			holder.titleTv = (TextView) convertView.findViewById(R.id.content_title_tv);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.status_iv);
			holder.jingIv = (ImageView) convertView.findViewById(R.id.jing_iv);
			holder.dingIv = (ImageView) convertView.findViewById(R.id.ding_iv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.readTv = (TextView) convertView.findViewById(R.id.read_tv);
			holder.replyTv = (TextView) convertView.findViewById(R.id.reply_tv);
			holder.postTimeTv = (TextView) convertView.findViewById(R.id.post_time_tv);
			holder.postFailedLayout = (RelativeLayout) convertView.findViewById(R.id.post_faild_layout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// When the item is null, the row is returned as it was, including any recycled contents.
		if (item != null) {
			// The listener is replaced on every bind, so a recycled row always acts on the item
			// now bound to it.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 0 sends only the id under "data". Any other status sends the post
					// object itself under "info", with "is_bd" set to true.
					if (item.getSendStatus() == 0) {
						Intent intent = new Intent(context, ShowPutianDetialActivityNew.class);
						intent.putExtra("data", item.getId());
						UiUtil.startActivity(context, intent);
					} else {
						Intent intent = new Intent(context, ShowPutianDetialActivityNew.class);
						intent.putExtra("is_bd", true);
						intent.putExtra("info", item);
						UiUtil.startActivity(context, intent);
					}
				}
			});
			// Both branches set visibility, because a recycled row may previously have shown a
			// failed post.
			if (item.getSendStatus() == 2
					|| item.getSendStatus() == 4) { //发布失败
				holder.postFailedLayout.setVisibility(View.VISIBLE) ;
			}else {
				holder.postFailedLayout.setVisibility(View.GONE) ;
			}
			// The anonymous dialog listener reads the holder, so it needs this final copy.
			final ViewHolder2 finalHolder = holder;
			holder.postFailedLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context) ;
					dialogBuilder.setMessage(item.getSendStatus() == 2 ? "" : "图片不存在或已被删除！建议删除本贴！")
							.setPositiveButton("发布", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Resubmitting marks the post as status 1 and stamps the
									// current time. It then writes the row back to App.db, matched
									// on seq, and hands the post to ShowPutianPostIntentServiceNew
									// before dropping it from this list.
									finalHolder.postFailedLayout.setVisibility(View.GONE);
									item.setSendStatus(1);
									item.setPostTime((int) System.currentTimeMillis());
									App.db.update(item, "seq='" + item.getSeq() + "'");
									Intent intent = new Intent(context, ShowPutianPostIntentServiceNew.class);
									intent.putExtra("info", item);
									context.startService(intent);
									UiUtil.showToast(context, "开始发布！");
									items.remove(position);
									ShowPutianAdapter2.this.notifyDataSetChanged();
								}
							}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (dialog != null) {
										dialog.dismiss();
									}
									// Deleting removes the post from App.db and from the in-memory
									// list, then refreshes the rows.
									App.db.delete(item);
									items.remove(position);
									UiUtil.showToast(context, "删除成功！");
									ShowPutianAdapter2.this.notifyDataSetChanged();
								}
							});
					dialogBuilder.create().show();
				}
			});
			String thumbnailUrl = item.thumbnailUrl;

			// A missing URL, or image loading switched off through App.loadImage, shows the
			// placeholder drawable.
			if (TextUtils.isEmpty(thumbnailUrl) || !App.loadImage) {
				holder.headerIv.setImageResource(R.drawable.youhui_list_wutu);
			} else {
				if (thumbnailUrl.startsWith("http:") || thumbnailUrl.startsWith("https:")) {
					ImageLoader3.displayImage(thumbnailUrl, holder.headerIv);
				} else {
					ImageLoader3.displayImage("file://" + thumbnailUrl, holder.headerIv);
				}
			}
			if (!TextUtils.isEmpty(item.title)) {
				holder.titleTv.setText(item.title);
			} else {
				holder.titleTv.setText("");
			}
			// Both badges are made visible first and then hidden as needed. "top" keeps only
			// dingIv, "hot" keeps only jingIv, and "top|hot" keeps both. Any other value, empty or
			// not, hides both.
			if (!TextUtils.isEmpty(item.newsTopRating)) {

				holder.dingIv.setVisibility(View.VISIBLE);
				holder.jingIv.setVisibility(View.VISIBLE);
				if ("top".equals(item.newsTopRating)) {
					holder.jingIv.setVisibility(View.GONE);
				} else if ("hot".equals(item.newsTopRating)) {
					holder.dingIv.setVisibility(View.GONE);
				} else if ("top|hot".equals(item.newsTopRating)) {

				}else {
					holder.dingIv.setVisibility(View.GONE);
					holder.jingIv.setVisibility(View.GONE);
				}
			}else {
				holder.dingIv.setVisibility(View.GONE);
				holder.jingIv.setVisibility(View.GONE);
			}

			// Labels 1 to 4 each pick their own badge drawable, and any other value hides
			// statusIv.
			if(item.getNewsLabel()==1) {
				holder.statusIv.setVisibility(View.VISIBLE);
				holder.statusIv.setBackgroundResource(R.drawable.baoliao);
			}else if(item.getNewsLabel()==2) {
				holder.statusIv.setVisibility(View.VISIBLE);
				holder.statusIv.setBackgroundResource(R.drawable.faxian);
			}else if(item.getNewsLabel()==3) {
				holder.statusIv.setVisibility(View.VISIBLE);
				holder.statusIv.setBackgroundResource(R.drawable.ganwu);
			}else if(item.getNewsLabel()==4) {
				holder.statusIv.setVisibility(View.VISIBLE);
				holder.statusIv.setBackgroundResource(R.drawable.yuanchuang);
			}else {
				holder.statusIv.setVisibility(View.GONE);
			}

			// Value 1 shows the video icon and 2 shows the voice icon, each over the background
			// view; any other value hides both views.
			if (item.post_audio_video == 1) {
				holder.videoIv.setVisibility(View.VISIBLE);
				holder.videoBgIv.setVisibility(View.VISIBLE);
				holder.videoIv.setImageResource(R.drawable.ic_video_small);
			}else if (item.post_audio_video == 2) {
				holder.videoIv.setVisibility(View.VISIBLE);
				holder.videoBgIv.setVisibility(View.VISIBLE);
				holder.videoIv.setImageResource(R.drawable.ic_voice);
			}else {
				holder.videoIv.setVisibility(View.GONE);
				holder.videoBgIv.setVisibility(View.GONE);
			}


			// Appending "" always hands setText a String; an int argument would instead be taken
			// as a string resource id.
			holder.readTv.setText(item.visitNum + "");
			holder.replyTv.setText(item.replyCount + "");
			holder.postTimeTv.setText(item.postTimeFormat);

		}
		return convertView;
	}
	/**
	 * Holds the child views found once at inflation, so getView can skip findViewById on recycled
	 * rows.
	 */
	static class ViewHolder2 {
		public RelativeLayout contentLayout;
		public ImageView headerIv;
		public TextView titleTv;
		public ImageView statusIv;
		public ImageView jingIv;
		public ImageView dingIv;
		public TextView contentTv;
		public TextView readTv;
		public TextView replyTv;
		public TextView postTimeTv;
		public RelativeLayout postFailedLayout ;
		public ImageView videoBgIv;
		public ImageView videoIv;

	}
}
