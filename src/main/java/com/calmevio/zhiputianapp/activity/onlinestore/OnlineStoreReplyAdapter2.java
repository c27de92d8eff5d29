/*
 * Builds the rows of a two-level comment list for an online store reply screen. Each top-level row
 * shows the avatar, name, level icons, floor, time and emoji content, and nests its own list of
 * replies. getView creates one ReplyListAdapter per comment that has replies, and that inner
 * adapter renders each reply as a single styled span string. Click handlers cast the context to
 * OnlineStoreActivitiesDetailReplyActivity, so the adapter must be created with that activity. A
 * single touch listener handles highlighting and clicks on member-name spans, and reply clicks
 * write the public anchorLocation and keyboardOpen fields.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.OnlineStoreReplyBO;
import com.calmevio.zhiputianapp.model.OnlineStoreReplyBO.OnlineStoreReply;
import com.calmevio.zhiputianapp.util.MyListview;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.views.TextViewFixTouchConsume;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.List;

/**
 * @Description: 在线商店-回复
 */
public class OnlineStoreReplyAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Top-level comments; getCount and getView index this list directly, so it must not be null.
	 */
	private List<OnlineStoreReplyBO> replies;
	/**
	 * Replaced on every getView call for a comment that has replies, so it holds only the most
	 * recently built inner adapter.
	 */
	private ReplyListAdapter replyAdapter;
	/**
	 * Compared with each reply's reply_member_id to decide whether the "楼主" badge is added, and
	 * only when pageIndex is 0.
	 */
	private int ownerMemberId;
	private int pageIndex;
	/**
	 * Passed as the last argument to setReplyTarget when a top-level row is tapped.
	 */
	private int activityId;
	/**
	 * Screen x and y of the last tapped reply row, filled by getLocationOnScreen; only index 1 (y)
	 * is passed to scrollListForKeyboard.
	 */
	public int[] anchorLocation = { 0, 0 };
	/**
	 * Set to true when a reply row is tapped while the visible frame height differs from the
	 * activity's visibleHeight, and to false otherwise.
	 */
	public boolean keyboardOpen = false;

	public OnlineStoreReplyAdapter2(Context context,
			List<OnlineStoreReplyBO> values, int ownerMemberId, int pageIndex,
			int activityId) {
		this.replies = values;
		this.context = context;
		this.ownerMemberId = ownerMemberId;
		this.pageIndex = pageIndex;
		this.activityId = activityId;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer rather than the reply object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder stored in convertView's tag when there is one, otherwise inflates the row
	 * and caches its children. Every listener, text and visibility is set again on each call,
	 * because a recycled view still carries the previous row's state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OnlineStoreReplyBO reply = replies.get(position);
		CommentViewHolder holder;

		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.onlinestore_reply_detial_list_item, parent, false);
			holder.userAvatar = (CircularImage) convertView
					.findViewById(R.id.user_iv);
			holder.userName = (TextView) convertView
					.findViewById(R.id.username_tv);
			holder.hostIcon = (ImageView) convertView
					.findViewById(R.id.host_iv);
			holder.levelLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_level);
			holder.floorText = (TextView) convertView
					.findViewById(R.id.floor_tv);
			holder.contentTime = (TextView) convertView
					.findViewById(R.id.contenttime_tv);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.commentLine = (ImageView) convertView
					.findViewById(R.id.comment_line);
			holder.appraiseList = (MyListview) convertView
					.findViewById(R.id.appraise_list);

			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		// Reinstalled on each bind so the closure captures this row's reply; true marks the target
		// as a top-level comment, and activityId is passed with it.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((OnlineStoreActivitiesDetailReplyActivity) context)
						.setReplyTarget(reply.comment_id, reply.member_name,
								true, activityId);
			}
		});

		if (reply != null) {
			//用户的头像
			ImageLoader3.displayImage(reply.member_avatar, holder.userAvatar);

			holder.userAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.member_id);
					UiUtil.startActivity(context, intent);
				}
			});

			holder.userName.setText(reply.member_name);

			// The host icon is hidden on every row, whatever the member.
			holder.hostIcon.setVisibility(View.GONE);

			// Cleared before adding, so a recycled row does not keep the previous member's icons.
			holder.levelLayout.removeAllViews();
			if (reply.userLevel != null && reply.userLevel.size() > 0) {
				holder.levelLayout.setVisibility(View.VISIBLE);
				// Level "1" maps to star, "2" to moon and "3" to sun. Any other value still adds
				// an ImageView, but with no background. For example, levels ["1","3"] add a star
				// and then a sun.
				for (int i = 0; i < reply.userLevel.size(); i++) {
					ImageView imageView = new ImageView(context);
					if (reply.userLevel.get(i).level.equals("1")) {
						imageView.setBackgroundResource(R.drawable.star);
					} else if (reply.userLevel.get(i).level.equals("2")) {
						imageView.setBackgroundResource(R.drawable.member_moon);
					} else if (reply.userLevel.get(i).level.equals("3")) {
						imageView.setBackgroundResource(R.drawable.member_sun);
					}

					holder.levelLayout.addView(imageView);

				}
			} else {
				holder.levelLayout.setVisibility(View.GONE);
			}

			holder.userName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.member_id);
					UiUtil.startActivity(context, intent);
				}
			});

			// For example, floor 3 shows as "3楼".
			holder.floorText.setText(reply.floor + "楼");
			
			holder.contentTime.setText(reply.comment_time);
			
			// Null or empty content sets an empty string, so a recycled row does not show the old
			// text.
			if (!TextUtils.isEmpty(reply.content)) {
				holder.contentText.setText(EmojiSpanHelper.toSpannable(
						context, reply.content,14));
			} else {
				holder.contentText.setText("");
			}

			// Each bind gets a fresh inner adapter that shares this comment and holder. When there
			// are no replies, both the divider line and the nested list are hidden.
			if (reply.reply_list != null && reply.reply_list.size() > 0) {
				holder.commentLine.setVisibility(View.VISIBLE);
				holder.appraiseList.setVisibility(View.VISIBLE);
				replyAdapter = new ReplyListAdapter(context, reply.reply_list,
						reply, holder);
				holder.appraiseList.setAdapter(replyAdapter);
			} else {
				holder.commentLine.setVisibility(View.GONE);
				holder.appraiseList.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Adapter for one comment's replies. Each reply row is a single TextViewFixTouchConsume whose
	 * spans carry the name link, the owner badge, message emojis and a grey time.
	 */
	class ReplyListAdapter extends BaseAdapter {
		private Context context;
		private List<OnlineStoreReply> replies;
		private CommentViewHolder holder;
		private OnlineStoreReplyBO comment;

		public ReplyListAdapter(Context context,
				List<OnlineStoreReply> replies, OnlineStoreReplyBO comment,
				CommentViewHolder holder) {
			super();
			this.context = context;
			this.replies = replies;
			this.comment = comment;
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
			// Null observers are ignored instead of being passed to BaseAdapter.
			if (observer != null) {
				super.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OnlineStoreReply reply = replies.get(position);
			ReplyItemHolder holder;
			if (convertView == null) {
				holder = new ReplyItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.show_putian_detial_appraise_item, parent,
						false);
				holder.floorText = (TextViewFixTouchConsume) convertView
						.findViewById(R.id.floor_tv);
				holder.replyLayout = (LinearLayout) convertView
						.findViewById(R.id.reply_layout);
				holder.replyEdit = (EditText) convertView
						.findViewById(R.id.reply_et);
				holder.commentButton = (Button) convertView
						.findViewById(R.id.comment_btn);
				convertView.setTag(holder);
			} else {
				holder = (ReplyItemHolder) convertView.getTag();
			}

			// Passes false and the reply's reply_member_id to setReplyTarget, then records the
			// row's screen position. The keyboard check compares the window's visible height with
			// the activity's visibleHeight. When they are equal, no keyboard is shown and the list
			// is scrolled using the row's y; otherwise only keyboardOpen is set.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((OnlineStoreActivitiesDetailReplyActivity) context)
							.setReplyTarget(reply.reply_id, reply.member_name,
									false, reply.reply_member_id);

					v.getLocationOnScreen(anchorLocation);
					// 判断软键盘是否打开

					Rect r = new Rect();

					((OnlineStoreActivitiesDetailReplyActivity) context).resizeLayout
							.getWindowVisibleDisplayFrame(r);

					// For example, a visible frame with top 50 and bottom 1920 gives 1870, which
					// is then compared with visibleHeight.
					int screenHeight = r.bottom - r.top;

					if (((OnlineStoreActivitiesDetailReplyActivity) context).visibleHeight == screenHeight) {// 隐藏状态(软键盘没有弹出)
						((OnlineStoreActivitiesDetailReplyActivity) context)
								.scrollListForKeyboard(anchorLocation[1]);

						keyboardOpen = false;
					} else {
						// 可见（软键盘弹出）
						keyboardOpen = true;
					}
				}
			});

			if (reply != null) {
				SpannableStringBuilder sb;
				String content = "";

				// Every boundary starts at 0, so a segment missing from the string leaves a
				// zero-length range for its span.
				int louzhuStart = 0;
				int louzhuEnd = 0;

				int messageStart = 0;
				int messageEnd = 0;
				int nameEnd = 0;
				// The name always starts at offset 0, so its length alone marks where it ends.
				if (!TextUtils.isEmpty(reply.member_name)) {
					nameEnd = reply.member_name.length();
					content += reply.member_name;
				}

				if (reply.reply_member_id == ownerMemberId && pageIndex == 0) {
					louzhuStart = content.length();
					content += "楼主";
					louzhuEnd = content.length();
				}

				// messageStart points at the full-width colon, so the message range includes the
				// separator.
				if (!TextUtils.isEmpty(reply.reply_message)) {
					messageStart = content.length();
					content += ("：" + reply.reply_message);
					messageEnd = content.length();
				}

				int timeStart = 0, timeEnd = 0;
				// The tab is appended before timeStart is taken, so the grey colour covers only
				// the time text.
				if (!TextUtils.isEmpty(reply.reply_time)) {
					content += "\t";
					timeStart = content.length();
					content += reply.reply_time;
					timeEnd = content.length();
				}

				// Example with the owner badge: "Tom楼主：hi\t12:00" gives nameEnd=3, louzhuStart=3,
				// louzhuEnd=5, messageStart=5, messageEnd=8, timeStart=9, timeEnd=14.
				sb = new SpannableStringBuilder(content);

				// The name gets a blue colour and a MemberNameSpan over 0..nameEnd; tapping that
				// span opens the replying member's personal center. With no name, both spans are
				// zero-length.
				sb.setSpan(
						new ForegroundColorSpan(Color.parseColor("#3c99df")),
						0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new MemberNameSpan(comment, reply.reply_member_id),
						0, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.reply_louzhu);
				// The drawable is given its intrinsic size as bounds, because ImageSpan draws
				// using the drawable's bounds.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				// The ImageSpan draws the badge image over the "楼主" characters. When no badge was
				// added, louzhuStart==louzhuEnd==0, and this INCLUSIVE flag allows that zero-length span
				// where EXCLUSIVE_EXCLUSIVE would be rejected.
				sb.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
						louzhuStart, louzhuEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				// With no time, timeStart and timeEnd are both 0, so this span is zero-length.
				sb.setSpan(
						new ForegroundColorSpan(Color.parseColor("#999999")),
						timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Emoji spans are applied only when a message segment was appended to the string.
				if (messageStart < messageEnd) {
					EmojiSpanHelper.applyEmojiSpans(context, sb,
							reply.reply_message, 15);
				}

				// The shared touchListener is attached on each bind, then the text is set and the
				// movement method is installed.
				holder.floorText.setOnTouchListener(touchListener);

				holder.floorText.setText(sb);
				holder.floorText.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider
						.getInstance());
			}

			return convertView;
		}
	}

	/**
	 * One listener is shared by every reply row. On DOWN it looks for a MemberNameSpan under the
	 * touched character and greys it. On UP or CANCEL it removes every BackgroundColorSpan and
	 * forgets the pressed span; only an UP that ends a press on a name fires it.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private boolean pressed = false;

		private MemberNameSpan pressedSpan;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The listener is only attached to reply TextViews here, so the cast holds for this
			// adapter.
			TextView widget = (TextView) v;

			Layout mlayout = widget.getLayout();

			// Without a layout, no character offset can be computed. On UP or CANCEL the grey
			// highlight is still removed and a pending pressed span still fires; the event is
			// never consumed.
			if (mlayout == null) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					Logger.log("MimeShareAdapter", "event.getAction() === error "
							+ event.getAction());
					SpannableString spannable = SpannableString.valueOf(widget
							.getText());
					if (spannable != null) {
						BackgroundColorSpan[] backgroundSpans = spannable
								.getSpans(
										0,
										spannable.length(),
										android.text.style.BackgroundColorSpan.class);

						for (BackgroundColorSpan span : backgroundSpans) {
							spannable.removeSpan(span);
						}
						widget.setText(spannable);

						if (pressedSpan != null) {
							pressedSpan.onClick(v);
							pressedSpan = null;
						}

						pressed = false;
					}
				}

				return false;
			}

			// Turns the touch into a character offset: first the line from y, then the offset
			// within that line from x.
			int x = (int) event.getX();
			int y = (int) event.getY();
			int line = mlayout.getLineForVertical(y);
			// 获取点击的文字offset位置
			int point = mlayout.getOffsetForHorizontal(line, x);
			// valueOf returns the text itself if it is already a SpannableString, or a copy
			// otherwise; span changes reach the view through setText.
			SpannableString spannable = SpannableString.valueOf(widget
					.getText());

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (spannable != null) {
					MemberNameSpan[] spans = spannable.getSpans(0,
							spannable.length(), MemberNameSpan.class);

					int spanEnd = 0;
					int spanStart = 0;

					// The first MemberNameSpan whose range contains the offset wins, with both
					// ends inclusive. For example, a name "Tom" spanning 0..3 matches offsets 0
					// through 3.
					for (MemberNameSpan span : spans) {
						int start = spannable.getSpanStart(span);
						int end = spannable.getSpanEnd(span);
						if (start <= point && point <= end) {
							spanStart = start;
							spanEnd = end;
							pressedSpan = span;
							pressed = true;
							break;
						}
					}

					// The press is dropped when x lies past the drawn width of the line, so a tap
					// in blank space to the right of short text does not count as a name press.
					int width = (int) mlayout.getLineWidth(line);

					pressed = pressed && width >= x;

					if (pressed) {
						// 设置被点中的区域的BackgroundColor
						BackgroundColorSpan bcs = new BackgroundColorSpan(
								Color.GRAY);
						spannable.setSpan(bcs, spanStart, spanEnd,
								Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						widget.setText(spannable);
					}
				}
				// Returning true consumes DOWN, so this listener keeps receiving the gesture;
				// false leaves the touch to the TextView.
				return pressed;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (spannable != null) {
					// 去掉被点中的区域的BackgroundColor
					BackgroundColorSpan[] backgroundSpans = spannable
							.getSpans(
									0,
									spannable.length(),
									android.text.style.BackgroundColorSpan.class);

					for (BackgroundColorSpan span : backgroundSpans) {
						spannable.removeSpan(span);
					}
					widget.setText(spannable);

					// The click fires only on UP, never on CANCEL, and only when the DOWN matched
					// a name span.
					if (pressed && pressedSpan != null
							&& event.getAction() == MotionEvent.ACTION_UP) {
						pressedSpan.onClick(v);
					}
					pressedSpan = null;

					pressed = false;
				}

				break;
			}
			}
			// UP and CANCEL are never consumed, so the TextView's own touch handling still runs.
			return false;
		}
	};

	/**
	 * Clickable span over a reply's member name. The comment is stored, but only memberId is used
	 * on click.
	 */
	private class MemberNameSpan extends ClickableSpan {
		private OnlineStoreReplyBO reply;
		private int memberId;

		public MemberNameSpan(OnlineStoreReplyBO reply, int memberId) {
			this.reply = reply;
			this.memberId = memberId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the default link styling without calling super, so the colour comes only
			// from the ForegroundColorSpan set alongside it.
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			// Clears App.personalCenterFlag before opening the personal center, the same steps the
			// avatar and name clicks in top-level rows use.
			App.personalCenterFlag = false;
			Intent intent = new Intent(context, PersonalCenterMainActivity.class);
			intent.putExtra("member_id", memberId);
			UiUtil.startActivity(context, intent);
		}
	}

	/**
	 * Cached child views of a top-level row, stored in the row view's tag.
	 */
	public static class CommentViewHolder {
		public CircularImage userAvatar;
		public TextView userName;
		public ImageView hostIcon;
		public LinearLayout levelLayout;
		public TextView floorText;
		public TextView contentTime;
		public TextView contentText;
		public ImageView commentLine;
		public MyListview appraiseList;
	}

	/**
	 * Cached views of a reply row; only floorText is bound in getView.
	 */
	public static class ReplyItemHolder {
		public TextViewFixTouchConsume floorText;
		public LinearLayout replyLayout;
		public EditText replyEdit;
		public Button commentButton;
	}
}
