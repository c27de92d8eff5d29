/*
 * Feeds a list of thread replies into rows that show the poster's avatar, name, host badge, level
 * icons, floor number, time and content. Each reply's comments go into an inner list built by
 * CommentAdapter. Each comment row is one styled string whose name part is a UserClickSpan: the
 * shared touchListener greys that span on DOWN and runs its onClick on UP, which opens the
 * poster's personal center. Row clicks cast the context to ShowPutianReplyListDetialActivity to
 * open its reply input, so the adapter needs that activity as its context. Comment clicks also
 * leave the row's screen position and a keyboardVisible flag in public fields.
 */
package com.calmevio.zhiputianapp.activity.showputian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.personalcenter.PersonalCenterMainActivity;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.ShowDetialCommentBO;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.MyListview;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.views.TextViewFixTouchConsume;
import com.calmevio.zhiputianapp.widget.CircularImage;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ReplyListAdapter extends BaseAdapter {
	private List<ShowDetialReplyBO> replies;
	private Context context;
	private FinalBitmap imageLoader;
	/**
	 * Compared with each reply's and comment's member id to mark the thread author, but only while
	 * authorFlag is 0.
	 */
	private int threadAuthorId;
	private int authorFlag;
	/**
	 * Passed unchanged as the last argument of showReplyInput when a reply row is clicked.
	 */
	private int replyFlag;
	/**
	 * Holds only the inner adapter built most recently by getView, because each bound row with
	 * comments gets a new one.
	 */
	private CommentAdapter commentAdapter;
	/**
	 * Filled by getLocationOnScreen when a comment row is clicked: index 0 is x and index 1 is y,
	 * and the y value is what gets passed to scrollToScreenY.
	 */
	public int[] screenLocation = { 0, 0 };
	/**
	 * Set on each comment click: false when the activity's stored visibleHeight equals the current
	 * visible frame height, and true otherwise.
	 */
	public boolean keyboardVisible = false;

	public ReplyListAdapter(Context context, List<ShowDetialReplyBO> replies, int threadAuthorId, int authorFlag,
			int replyFlag) {
		this.replies = replies;
		this.context = context;
		this.threadAuthorId = threadAuthorId;
		this.authorFlag = authorFlag;
		this.replyFlag = replyFlag;

		// One loader serves all rows, and R.drawable.loding is shown both while an avatar loads
		// and when loading fails.
		imageLoader = FinalBitmap.create(context).configLoadingImage(R.drawable.loding)
				.configLoadfailImage(R.drawable.loding);
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the reply, so callers must read replies by
		// index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShowDetialReplyBO reply = replies.get(position);
		ReplyHolder holder = null;

		// A holder is built once per inflated row and reused through the tag when the list
		// recycles convertView, so every view state set below must be reset for each position.
		if (convertView == null) {
			holder = new ReplyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.show_putian_reply_detial_list_item, parent,
					false);
			holder.avatarView = (CircularImage) convertView.findViewById(R.id.user_iv);
			holder.nameView = (TextView) convertView.findViewById(R.id.username_tv);
			holder.hostIcon = (ImageView) convertView.findViewById(R.id.host_iv);
			holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.floorView = (TextView) convertView.findViewById(R.id.floor_tv);
			holder.timeView = (TextView) convertView.findViewById(R.id.contenttime_tv);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
			holder.commentLine = (ImageView) convertView.findViewById(R.id.comment_line);
			holder.commentList = (MyListview) convertView.findViewById(R.id.appraise_list);
			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}

		// The listener is replaced on every bind so a recycled row opens the reply input for its
		// current reply; row clicks pass true and replyFlag, while comment rows pass false and the
		// commenter's id.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ShowPutianReplyListDetialActivity) context).showReplyInput(reply.threadId, reply.userName, true,
						replyFlag);
			}
		});

		if (reply != null) {
			imageLoader.display(holder.avatarView, reply.userAvatar);
			// Avatar and name clicks both clear App.personalCenterFlag before opening the personal
			// center with this reply's userId as member_id.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.userId);
					UiUtil.startActivity(context, intent);
				}
			});
			holder.nameView.setText(reply.userName);
			holder.nameView.setText(reply.userName);
			// The host badge shows only for the thread author while authorFlag is 0; for example,
			// userId 7 with threadAuthorId 7 and authorFlag 0 shows it, and authorFlag 1 hides it.
			if (reply.userId == threadAuthorId && authorFlag == 0) {
				holder.hostIcon.setVisibility(View.VISIBLE);
			} else {
				holder.hostIcon.setVisibility(View.GONE);
			}
			// 等级展示
			holder.levelLayout.removeAllViews();
			// The icons were cleared first because a recycled row still holds the previous reply's
			// icons. One ImageView is added per level entry: "1" gives a star, "2" a moon and "3"
			// a sun, and any other value adds an icon with no background.
			if (reply.userLevel != null && reply.userLevel.size() > 0) {
				holder.levelLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < reply.userLevel.size(); i++) {
					ImageView levelIcon = new ImageView(context);
					if (reply.userLevel.get(i).level.equals("1")) {
						levelIcon.setBackgroundResource(R.drawable.star);
					} else if (reply.userLevel.get(i).level.equals("2")) {
						levelIcon.setBackgroundResource(R.drawable.member_moon);
					} else if (reply.userLevel.get(i).level.equals("3")) {
						levelIcon.setBackgroundResource(R.drawable.member_sun);
					}
					holder.levelLayout.addView(levelIcon);
				}
			} else {
				holder.levelLayout.setVisibility(View.GONE);
			}
			holder.nameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					App.personalCenterFlag = false;
					Intent intent = new Intent(context, PersonalCenterMainActivity.class);
					intent.putExtra("member_id", reply.userId);
					UiUtil.startActivity(context, intent);
				}
			});

			// The floor label appends 楼 to the number, so floor 3 shows 3楼.
			holder.floorView.setText(reply.floor + "楼");
			holder.timeView.setText(reply.postTimeFormat);
			holder.contentView.setText(reply.content);
			// Each bind with comments creates a fresh CommentAdapter over this reply's
			// threadReplyList. Without comments, the divider and inner list are hidden so a
			// recycled row shows none.
			if (reply.threadReplyList != null && reply.threadReplyList.size() > 0) {
				holder.commentLine.setVisibility(View.VISIBLE);
				holder.commentList.setVisibility(View.VISIBLE);
				commentAdapter = new CommentAdapter(context, reply.threadReplyList, reply, holder);
				holder.commentList.setAdapter(commentAdapter);
			} else {
				holder.commentLine.setVisibility(View.GONE);
				holder.commentList.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Caches a reply row's child views and is stored as the row's tag.
	 */
	public static class ReplyHolder {
		public CircularImage avatarView;
		public TextView nameView;
		public ImageView hostIcon;
		public LinearLayout levelLayout;
		public TextView floorView;
		public TextView timeView;
		public TextView contentView;
		public ImageView commentLine;
		public MyListview commentList;
	}

	/**
	 * Lists one reply's comments, reading threadAuthorId, authorFlag, screenLocation,
	 * keyboardVisible and touchListener from the outer adapter, which is why it is an inner,
	 * non-static class.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<ShowDetialCommentBO> comments;
		private Context context;

		private ShowDetialReplyBO reply;
		private ReplyHolder holder;

		public CommentAdapter(Context context, List<ShowDetialCommentBO> comments, ShowDetialReplyBO reply,
				ReplyHolder holder) {
			this.context = context;
			this.comments = comments;
			this.reply = reply;
			this.holder = holder;
		}

		@Override
		public int getCount() {
			return comments.size();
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
			// Null observers are ignored instead of being handed to BaseAdapter, and unregister
			// does the same.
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
			final ShowDetialCommentBO comment = comments.get(position);
			CommentHolder commentHolder = null;

			if (convertView == null) {
				commentHolder = new CommentHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.show_putian_detial_appraise_item, parent,
						false);
				commentHolder.content = (TextViewFixTouchConsume) convertView.findViewById(R.id.floor_tv);
				commentHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
				commentHolder.replyInput = (EditText) convertView.findViewById(R.id.reply_et);
				commentHolder.commentButton = (Button) convertView.findViewById(R.id.comment_btn);
				convertView.setTag(commentHolder);
			} else {
				commentHolder = (CommentHolder) convertView.getTag();
			}

			// Clicking a comment opens the reply input addressed to the commenter, passing false
			// and their member id, then records the row's screen position. It scrolls to the row's
			// y at once only when the visible frame height still equals the activity's
			// visibleHeight.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					((ShowPutianReplyListDetialActivity) context).showReplyInput(comment.thread_id,
							comment.reply_member_name, false, comment.reply_member_id);

					v.getLocationOnScreen(screenLocation);
					Rect r = new Rect();
					((ShowPutianReplyListDetialActivity) context).resizeLayout.getWindowVisibleDisplayFrame(r);
					int visibleHeight = r.bottom - r.top;
					if (((ShowPutianReplyListDetialActivity) context).visibleHeight == visibleHeight) {
						((ShowPutianReplyListDetialActivity) context).scrollToScreenY(screenLocation[1]);
						keyboardVisible = false;
					} else {
						keyboardVisible = true;
					}

				}
			});

			if (comment != null) {
				// Builds one string of the form name, optional 楼主, ：message, tab, time, and tracks
				// a range for each part. For example, name abc by the author with message hi and
				// time 12:30 gives abc楼主：hi\t12:30, with name 0..3, 楼主 3..5 and time 9..14. Any
				// missing part leaves its range at 0..0.
				int nameStart = 0;// 回复者名字
				int nameEnd = 0;
				int louzhuStart = 0;// 楼主
				int louzhuEnd = 0;
				int timeStart = 0;// 时间标记
				int timeEnd = 0;
				// 创建SpannableString
				String str = "";
				if (!TextUtils.isEmpty(comment.reply_member_name)) {
					str = comment.reply_member_name;
					nameEnd = nameStart + str.length();
				}

				// The 楼主 text takes the two characters right after the name and is later drawn as
				// the reply_louzhu image.
				if (comment.reply_member_id == threadAuthorId && authorFlag == 0) {
					louzhuStart = nameEnd;
					str += "楼主";
					louzhuEnd = louzhuStart + 2;
				}

				if (!TextUtils.isEmpty(comment.reply_message)) {
					str += "：";
					str += comment.reply_message;
				}

				if (!TextUtils.isEmpty(comment.reply_dateline)) {
					str += "\t";
					timeStart = str.length();
					// Local comments pass reply_dateline through AppUtils.formatRelativeDate,
					// while other comments show it unchanged.
					if (comment.isLocal) {
						str += AppUtils.formatRelativeDate(comment.reply_dateline);
					} else {
						str += comment.reply_dateline;
					}
					timeEnd = str.length();
				}

				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				// 字体颜色
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3c99df")), 0, nameEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The spans set here are blue colour and a UserClickSpan over the name, the
				// reply_louzhu image over the two 楼主 characters, and grey over the time. The
				// UserClickSpan is what touchListener searches for; when the commenter is not the
				// author, the image span gets the empty range 0..0.
				builder.setSpan(new UserClickSpan(reply, comment.reply_member_id), 0, nameEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 楼主标志
				Drawable d = context.getResources().getDrawable(R.drawable.reply_louzhu);
				// 设置边界
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				// 创建ImageSpan
				builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), louzhuStart, louzhuEnd,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// 字体颜色
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), timeStart, timeEnd,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				commentHolder.content.setOnTouchListener(touchListener);
				commentHolder.content.setText(builder);
				commentHolder.content.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider.getInstance());
			}

			return convertView;
		}
	}

	/**
	 * Caches a comment row's views; CommentAdapter fills only content.
	 */
	public static class CommentHolder {
		public TextViewFixTouchConsume content;
		public LinearLayout replyLayout;
		public EditText replyInput;
		public Button commentButton;
	}

	/**
	 * Shared by every comment row. On DOWN it greys the UserClickSpan under the finger. On UP or
	 * CANCEL it removes every grey background and forgets the remembered span, calling its onClick
	 * only on an UP that ends a press on a name. Only one pressedSpan is tracked across all rows.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// 是否点击 用户名字
		private boolean pressed = false;

		// The span hit by the last DOWN is kept between events so UP can click it. It is set on
		// any hit, even when the later line-width test clears pressed.
		private UserClickSpan pressedSpan;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TextView widget = (TextView) v;
			Layout layout = widget.getLayout();
			// With no layout, the touch cannot be mapped to an offset. On UP or CANCEL this branch
			// still clears grey backgrounds and calls onClick on any remembered span, without
			// checking pressed or clearing pressedSpan.
			if (layout == null) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

					Logger.log("MimeShareAdapter", "event.getAction() === error " + event.getAction());

					SpannableString spannable = SpannableString.valueOf(widget.getText());
					if (spannable != null) {
						// 去掉背景色
						BackgroundColorSpan[] spans = spannable.getSpans(0, spannable.length(),
								BackgroundColorSpan.class);
						for (BackgroundColorSpan span : spans) {
							spannable.removeSpan(span);
						}

						widget.setText(spannable);

						if (pressedSpan != null) {
							pressedSpan.onClick(v);
						}
						pressed = false;
					}
				}
				return false;
			}

			// 点击处的坐标
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 计算出点击的位置
			int line = layout.getLineForVertical(y);
			// Maps the touch y to a line and the x to the nearest character offset; touching the
			// right half of the third character of abc gives offset 3.
			int position = layout.getOffsetForHorizontal(line, x);

			// Spans are changed on this SpannableString, which is then passed back with setText so
			// the display updates.
			SpannableString spannable = SpannableString.valueOf(widget.getText());

			switch (event.getAction()) {
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_CANCEL :
					// 去掉背景色
					if (spannable != null) {
						// 去掉背景色
						BackgroundColorSpan[] spans = spannable.getSpans(0, spannable.length(),
								BackgroundColorSpan.class);
						for (BackgroundColorSpan span : spans) {
							spannable.removeSpan(span);
						}

						widget.setText(spannable);

						// onClick fires only on an UP that follows a DOWN which hit a name inside
						// the line's text; CANCEL only clears the highlight.
						if (pressed && pressedSpan != null && event.getAction() == MotionEvent.ACTION_UP) {
							pressedSpan.onClick(v);
						}
						pressedSpan = null;
						pressed = false;
					}
					break;
				case MotionEvent.ACTION_DOWN :
					if (spannable != null) {
						UserClickSpan[] spans = spannable.getSpans(0, spannable.length(), UserClickSpan.class);
						int start = 0;
						int end = 0;
						for (UserClickSpan span : spans) {
							int spanStart = spannable.getSpanStart(span);
							int spanEnd = spannable.getSpanEnd(span);
							// Bounds are inclusive, so with a name at 0..3, offset 3 just past the
							// name still counts, and the first matching span wins.
							if (spanStart <= position && position <= spanEnd) {
								start = spanStart;
								end = spanEnd;
								pressedSpan = span;
								pressed = true;
								break;
							}
						}

						// 判断是是不是点击在文字上
						float lineWidth = layout.getLineWidth(line);
						// Touches right of the line's drawn width miss the text even when the
						// nearest offset falls inside the span, so they are not treated as a
						// press.
						if (lineWidth < x) {
							pressed = false;
						} else {
							pressed = pressed ? true : false;
						}
						if (pressed) {
							// 设置背景色
							spannable.setSpan(new BackgroundColorSpan(Color.GRAY), start, end,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

							widget.setText(spannable);
						}
					}
					// Returning true consumes DOWN only for a name press; otherwise the event goes
					// on to the TextView's own handling.
					return pressed;
			}

			// MOVE and any other action change no state and are not consumed.
			return false;
		}
	};

	// 设置用户名字点击
	private class UserClickSpan extends ClickableSpan {

		/**
		 * Stored but not used by onClick, which needs only userId.
		 */
		private ShowDetialReplyBO reply;
		private int userId;

		public UserClickSpan(ShowDetialReplyBO reply, int userId) {
			this.reply = reply;
			this.userId = userId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Removes the default underline, and because super is not called, the name's colour
			// comes only from its ForegroundColorSpan.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			App.personalCenterFlag = false;
			Intent intent = new Intent(context, PersonalCenterMainActivity.class);
			intent.putExtra("member_id", userId);
			UiUtil.startActivity(context, intent);
		}

	}
}
