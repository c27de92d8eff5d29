/*
 * Binds a list of store replies ("floors") to rows that show the avatar, name, host badge, level
 * icons, floor number, time, emoji-rendered content and a nested list of sub-replies. Each row
 * builds an AppraiseAdapter for its sub-replies and shows at most two of them until a clickable
 * "more" label, handled by ToggleSpan, flips the reply's isZhanKai flag and rebuilds that nested
 * adapter. One shared touch listener finds the ToggleSpan under a finger, tints it gray while
 * pressed and fires its click on release. Row and sub-reply taps open the reply screen with
 * request code 118, and name or avatar taps open the member's personal center. Host badges depend
 * on the values passed to setHostInfo, which are both 0 until it is called.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.OnlineStoreReplyBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.MyListview;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.TextViewFixTouchConsume;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class OnlineStoreReplyAdapter extends BaseAdapter{
	private List<OnlineStoreReplyBO> replies;
	private Context context;
	/**
	 * Reassigned on every row bind and every expand or collapse, so it holds only the nested
	 * adapter built most recently.
	 */
	private AppraiseAdapter appraiseAdapter;
	/**
	 * Compared with each floor's member_id and each sub-reply's reply_member_id; a badge is shown
	 * only when they match and hostMode is 0.
	 */
	private int louzhuId;
	private int hostMode;

	/**
	 * Shared by every "more" label and every sub-reply text view, so activeSpan and pressed
	 * describe a single press at a time across the whole list.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Kept from the last ACTION_DOWN that hit a span; the no-layout branch below clicks it
		// without checking pressed.
		private ToggleSpan activeSpan;
		private boolean pressed = false;

		@Override
		public boolean onTouch(View widget, MotionEvent event) {

			TextView textView = ((TextView) widget);
			Layout layout = textView.getLayout();

			// Without a layout, a touch cannot be mapped to a character offset, so on release this
			// branch only strips the gray highlight and fires whatever span was last active.
			if (layout == null) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Logger.log("MimeShareAdapter", "event.getAction() === error " + event.getAction());
					SpannableString buffer = SpannableString.valueOf(textView.getText());
					if (buffer != null) {
						BackgroundColorSpan[] spans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
						for (BackgroundColorSpan span : spans)
							buffer.removeSpan(span);
						textView.setText(buffer);
						if (activeSpan != null)
							activeSpan.onClick(widget);
						pressed = false;
					}
				}


				return false;
			}

			int x = (int) event.getX();
			int y = (int) event.getY();
			// Converts the touch point to a character offset: y picks the text line, then x picks
			// the offset within that line.
			int line = layout.getLineForVertical(y);
			final int off = layout.getOffsetForHorizontal(line, x);

			SpannableString buffer = SpannableString.valueOf(textView.getText());
			int spanStart = 0;
			int spanEnd = 0;
			ToggleSpan[] spans;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (buffer != null) {
						spans = buffer.getSpans(0, buffer.length(), ToggleSpan.class);

						boolean found = false;
						for (ToggleSpan span : spans) {
							spanStart = buffer.getSpanStart(span);
							spanEnd = buffer.getSpanEnd(span);
							// Both ends are inclusive, so an offset just past the span still hits
							// it; for a span over 0..5, off = 5 selects it.
							if (spanStart <= off && off <= spanEnd) {
								activeSpan = span;
								pressed = true;
								found = true;
								break;
							}
						}
						// no span under the touch point: highlight an empty range
						if (!found) {
							spanStart = 0;
							spanEnd = 0;
						}
						// getOffsetForHorizontal clamps to the line end, so a tap in blank space
						// right of "更多3条回复>>" would give off = length and match the span;
						// rejecting x beyond the line width stops that.
						float lineWidth = layout.getLineWidth(line);
						pressed = pressed & !(lineWidth < x);

						if (pressed) {
							buffer.setSpan(new BackgroundColorSpan(Color.GRAY), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							textView.setText(buffer);
						}
					}
					// Returning true on a hit claims the gesture, so the matching ACTION_UP is
					// delivered back to this listener.
					return pressed;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (buffer != null) {
						BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
						for (BackgroundColorSpan span : backgroundColorSpans)
							buffer.removeSpan(span);
						textView.setText(buffer);
						// Only a real release fires the click; a cancel just clears the highlight.
						if (pressed && activeSpan != null && event.getAction() == MotionEvent.ACTION_UP)
							activeSpan.onClick(widget);
						pressed = false;
					}
					break;
			}

			// Up and cancel return false, so the view's own touch handling still receives these
			// events.
			return false;
		}
	};

	/**
	 * Keeps the caller's list reference, so getCount and getView always read its current contents.
	 */
	public OnlineStoreReplyAdapter(Context context, List<OnlineStoreReplyBO> replies) {
		this.replies = replies;
		this.context = context;
	}


	/**
	 * Takes the host member id and the mode that enables host markers; call it before the list is
	 * drawn so rows bind with these values.
	 */
	public void setHostInfo(int louzhuId, int hostMode){
		this.louzhuId = louzhuId;
		this.hostMode = hostMode;
	}


	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OnlineStoreReplyBO reply = replies.get(position);
		ReplyHolder holder = null;
		// View-holder pattern: child views are looked up once per inflated row and reused from the
		// tag when the row is recycled.
		if (convertView == null) {
			holder = new ReplyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.onlinestore_activities_detial_list_item, parent, false);
			holder.avatarImage = (CircularImage) convertView.findViewById(R.id.user_iv);
			holder.usernameText = (TextView) convertView.findViewById(R.id.username_tv);
			holder.hostIcon = (ImageView) convertView.findViewById(R.id.host_iv);
			holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.floorText = (TextView) convertView.findViewById(R.id.floor_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.contenttime_tv);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
			holder.commentLine = (ImageView) convertView.findViewById(R.id.comment_line);
			holder.appraiseList = (MyListview) convertView.findViewById(R.id.appraise_list);
			holder.moreCommentLayout = (RelativeLayout) convertView.findViewById(R.id.morecomment_layout);
			holder.moreCommentText = (TextViewFixTouchConsume) convertView.findViewById(R.id.morecomment_tv);
			holder.crownIcon = (ImageView) convertView.findViewById(R.id.ic_huangguan);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}

		// Set on every bind so the listener captures this position's reply; a recycled row would
		// otherwise open the reply it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, OnlineStoreActivitiesDetailReplyActivity.class);
				intent.putExtra("onlineStoreReplyBO", reply);
				intent.putExtra("report_content", reply.content);
				intent.putExtra("floorNumber", reply.floor + "楼");
				intent.putExtra("isAnonymous", false);
				intent.putExtra("louzhu_id", louzhuId);
				intent.putExtra("louceng_id", reply.member_id);
				intent.putExtra("reply_user_id", reply.member_id);
				intent.putExtra("replay_who", reply.member_name);
				intent.putExtra("isLouceng", true);
				// The cast requires the adapter's context to be an Activity.
				UiUtil.startActivityForResult((Activity) context, intent, 118);
			}
		});

		if (reply != null){
			ImageLoader3.displayImage(reply.member_avatar, holder.avatarImage);
			holder.avatarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.member_id);
					UiUtil.startActivity(context, intent);
				}
			});
			holder.usernameText.setText(reply.member_name); //用户名称
			// Crown and name color are reset on every bind because recycled rows keep whatever
			// state they had before.
			holder.crownIcon.setVisibility(View.GONE);
			holder.usernameText.setTextColor(Color.parseColor("#555555"));
			if(reply.member_id == louzhuId && hostMode == 0){
				holder.hostIcon.setVisibility(View.VISIBLE);
			}else{
				holder.hostIcon.setVisibility(View.GONE);
			}

			// Clears icons left by a recycled row before adding this reply's icons.
			holder.levelLayout.removeAllViews();
			if (reply.userLevel != null && reply.userLevel.size() > 0) {
				holder.levelLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < reply.userLevel.size(); i++) {
					ImageView icon_level = new ImageView(context);
					// Levels "1", "2" and "3" map to star, moon and sun; any other value still
					// adds an ImageView, but with no background.
					if ("1".equals(reply.userLevel.get(i).level)) {
						icon_level.setBackgroundResource(R.drawable.star);
					} else if ("2".equals(reply.userLevel.get(i).level)) {
						icon_level.setBackgroundResource(R.drawable.member_moon);
					} else if ("3".equals(reply.userLevel.get(i).level)) {
						icon_level.setBackgroundResource(R.drawable.member_sun);
					}
					holder.levelLayout.addView(icon_level);
				}
			} else {
				holder.levelLayout.setVisibility(View.GONE);
			}

			holder.usernameText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.member_id);
					UiUtil.startActivity(context, intent);
				}
			});

			holder.floorText.setText(reply.floor + "楼");
			holder.timeText.setText(reply.comment_time);
			if(!TextUtils.isEmpty(reply.content)) {
				holder.contentText.setText(EmojiSpanHelper.toSpannable(context,reply.content,14));
			}else{
				holder.contentText.setText("");
			}

			//跟帖数
			if(reply.reply_list != null && reply.reply_list.size() > 0){
				holder.commentLine.setVisibility(View.VISIBLE);
				holder.appraiseList.setVisibility(View.VISIBLE);
				List<OnlineStoreReplyBO.OnlineStoreReply> datas = new ArrayList<OnlineStoreReplyBO.OnlineStoreReply>();
				if(reply.reply_list.size() <= 2){
					holder.moreCommentLayout.setVisibility(View.GONE);
					datas.addAll(reply.reply_list);
				}else{
					holder.moreCommentLayout.setVisibility(View.VISIBLE);
					if(reply.isZhanKai == 1){
						holder.moreCommentText.setText("收起<<");
						datas.addAll(reply.reply_list);
					}else{
						holder.moreCommentText.setText("更多" + (reply.reply_list.size() - 2) + "条回复>>");
						for(int i=0;i<2;i++){
							datas.add(reply.reply_list.get(i));
						}
					}

					// Rebuilds the label as spannable text with one ToggleSpan (action 0, toggle)
					// covering all of it, so a tap anywhere on the label expands or collapses.
					SpannableStringBuilder spannable = new SpannableStringBuilder(holder.moreCommentText.getText().toString());
					spannable.setSpan(new ToggleSpan(reply, holder, 0, 0), 0, holder.moreCommentText.getText().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.moreCommentText.setOnTouchListener(touchListener);
					holder.moreCommentText.setText(spannable);
					holder.moreCommentText.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider.getInstance());
				}
				// A fresh nested adapter is made on each bind from the chosen subset.
				appraiseAdapter = new AppraiseAdapter(context, datas, reply, holder);
				holder.appraiseList.setAdapter(appraiseAdapter);
			}else{
				holder.commentLine.setVisibility(View.GONE);
				holder.appraiseList.setVisibility(View.GONE);
				holder.moreCommentLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches the single text view of a sub-reply row.
	 */
	public static class AppraiseHolder{
		public TextViewFixTouchConsume contentText;
	}

	/**
	 * Click target inside the text: action 1 opens the profile of memberId, and any other action
	 * toggles the expanded state of reply and redraws its nested list through holder.
	 */
	private class ToggleSpan extends ClickableSpan {

		private OnlineStoreReplyBO reply;
		private ReplyHolder holder;
		private int action;
		private int memberId;

		public ToggleSpan(OnlineStoreReplyBO reply, ReplyHolder holder, int action, int memberId) {
			this.reply = reply;
			this.holder = holder;
			this.action = action;
			this.memberId = memberId;
		}

		/**
		 * Does not call super, so the span gets no underline and no link color and keeps the
		 * surrounding text color.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {

			if (action == 1){
				App.personalCenterFlag = false;
				Intent intent = new Intent(context, PersonalCenterMainActivity.class);
				intent.putExtra("member_id", memberId);
				UiUtil.startActivity(context, intent);
			}else {
				List<OnlineStoreReplyBO.OnlineStoreReply> datas = new ArrayList<OnlineStoreReplyBO.OnlineStoreReply>();
				// A value of 0 expands; any other value collapses and sets it back to 0, so
				// repeated taps alternate.
				if (reply.isZhanKai == 0) {
					holder.moreCommentText.setText("收起<<");
					reply.isZhanKai = 1;
					datas.addAll(reply.reply_list);
				} else {
					// Collapsing takes the first two entries, which is only reached for lists
					// longer than two because the label is attached only then.
					holder.moreCommentText.setText("更多" + (reply.reply_list.size() - 2) + "条回复>>");
					reply.isZhanKai = 0;
					for (int i = 0; i < 2; i++) {
						datas.add(reply.reply_list.get(i));
					}
				}

				SpannableStringBuilder spannable = new SpannableStringBuilder(holder.moreCommentText.getText().toString());
				spannable.setSpan(new ToggleSpan(reply, holder, 0, 0), 0, holder.moreCommentText.getText().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.moreCommentText.setOnTouchListener(touchListener);
				holder.moreCommentText.setText(spannable);
				holder.moreCommentText.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider.getInstance());

				// Replacing the nested adapter redraws just this row's sub-list; the outer adapter
				// is not notified.
				appraiseAdapter = new AppraiseAdapter(context, datas, reply, holder);
				holder.appraiseList.setAdapter(appraiseAdapter);
			}
		}
	}

	/**
	 * Renders each sub-reply as one text line made of name, optional host marker, "：" plus
	 * message, a tab and the time, styled with spans at computed offsets.
	 */
	class AppraiseAdapter extends BaseAdapter{
		private List<OnlineStoreReplyBO.OnlineStoreReply> replies;
		private Context context;
		private OnlineStoreReplyBO hostReply;
		private ReplyHolder holder;

		public AppraiseAdapter(Context context, List<OnlineStoreReplyBO.OnlineStoreReply> data
				, OnlineStoreReplyBO hostReply, ReplyHolder holder){
			this.context = context;

			this.replies = data;
			this.hostReply = hostReply;
			this.holder = holder;
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			if(observer != null){
				super.registerDataSetObserver(observer);
			}

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if(observer != null){
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OnlineStoreReplyBO.OnlineStoreReply reply = replies.get(position);
			AppraiseHolder holder = null;

			if(convertView == null){
				holder = new AppraiseHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.onlinestore_activities_detial_appraise_item, parent, false);

				holder.contentText = (TextViewFixTouchConsume) convertView.findViewById(R.id.floor_tv);
				convertView.setTag(holder);
			}else{
				holder = (AppraiseHolder) convertView.getTag();
			}

			// Targets the parent floor (hostReply) while naming this sub-reply's author as the one
			// being answered; isLouceng false tells the reply screen this is not a floor-level
			// reply.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, OnlineStoreActivitiesDetailReplyActivity.class);
					intent.putExtra("onlineStoreReplyBO", hostReply);
					intent.putExtra("report_content", hostReply.content);
					intent.putExtra("floorNumber", hostReply.floor + "楼");
					intent.putExtra("isAnonymous", false);
					intent.putExtra("louzhu_id", louzhuId);
					intent.putExtra("louceng_id", hostReply.member_id);
					intent.putExtra("reply_user_id", reply.reply_member_id);
					intent.putExtra("replay_who", reply.member_name);
					intent.putExtra("isLouceng", false);
					UiUtil.startActivityForResult((Activity) context, intent, 118);
				}
			});

			if (reply != null){
				// Offsets for each part of the text; for name "Tom", host, message "hi" and time
				// "10:00", the result is "Tom楼主：hi\t10:00", with host 3..5, message 5..8 including
				// the colon, and time 9..14.
				int namelen = 0; //用户名长度
				int louzhustart = 0; //“楼主”开始索引
				int louzhuend = 0; //“楼主”结束索引
				int messagestart = 0; //回复内容开始索引
				int messageend = 0; //回复内容结束索引
				String mes = "";
				int timestart = 0; //回复时间开始索引
				int timeend = 0; //回复时间结束索引

				if(!TextUtils.isEmpty(reply.member_name)){
					mes  = reply.member_name;
					namelen = mes.length();
				}
				// When this is false, louzhustart equals louzhuend, so the image span set below
				// covers an empty range.
				if(reply.reply_member_id == louzhuId && hostMode == 0){
					louzhustart = mes.length();
					mes = mes + "楼主";
					louzhuend = mes.length();
				}

				if(!TextUtils.isEmpty(reply.reply_message)){
					messagestart = mes.length();
					mes = mes + "：";
					mes = mes + reply.reply_message;
					messageend = mes.length();
				}

				if(!TextUtils.isEmpty(reply.reply_time)){
					mes = mes + "\t";
					timestart = mes.length();
					mes = mes + reply.reply_time;
					timeend = mes.length();
				}

				// Parts that are absent leave their start and end at 0, so their spans are set on
				// an empty range at 0 instead of being skipped.
				SpannableStringBuilder spannable = new SpannableStringBuilder(mes);
				//用户名颜色
				spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3c99df")), 0, namelen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//用户名点击事件
				spannable.setSpan(new ToggleSpan(hostReply, this.holder, 1, reply.reply_member_id), 0, namelen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				//楼主标志
				Drawable louzhuDrawable = context.getResources().getDrawable(R.drawable.reply_louzhu);
				// ImageSpan draws the drawable using its bounds, so they are set to its intrinsic
				// size.
				louzhuDrawable.setBounds(0, 0, louzhuDrawable.getIntrinsicWidth(),
						louzhuDrawable.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(louzhuDrawable, ImageSpan.ALIGN_BASELINE),
						louzhustart, louzhuend,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// 时间颜色设置
				spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), timestart, timeend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Emoji spans are applied only when a message was appended, that is, when its
				// range is non-empty.
				if(messagestart < messageend){
					EmojiSpanHelper.applyEmojiSpans(context, spannable, reply.reply_message, 15);
				}
				// Uses the outer adapter's shared listener so that name presses get the gray
				// highlight and fire the ToggleSpan.
				holder.contentText.setOnTouchListener(OnlineStoreReplyAdapter.this.touchListener);
				holder.contentText.setText(spannable);
				holder.contentText.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider.getInstance());
			}

			return convertView;
		}
	}


	/**
	 * Caches the child views of a floor row; ToggleSpan also keeps it so it can update the label
	 * and the nested list of the row it belongs to.
	 */
	public static class ReplyHolder{
		public CircularImage avatarImage;
		public TextView usernameText;
		public ImageView hostIcon;
		public ImageView crownIcon;
		public LinearLayout levelLayout;
		public TextView floorText;
		public TextView timeText;
		public TextView contentText;
		public ImageView commentLine;
		public MyListview appraiseList;
		public RelativeLayout moreCommentLayout;
		public TextViewFixTouchConsume moreCommentText;
	}
}
