/*
 * Renders the replies on a thread detail screen, one row per ShowDetialReplyBO. Each row shows
 * author info, level icons, a floor number, emoji-converted text, a like control and a nested
 * comment list built by CommentListAdapter. Taps on a row, a comment or the like area cast the
 * context to ShowPutianReplyListDetialActivityNew, so the adapter only works inside that activity.
 * An author's identity is hidden when the author equals currentUserId and anonymousMode is 1. Each
 * comment is one spannable line whose name part carries a UserNameSpan; spanTouchListener
 * highlights that span on press and fires its click on release.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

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
import com.calmevio.zhiputianapp.emoji.EmojiSpanHelper;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.ShowDetialCommentBO;
import com.calmevio.zhiputianapp.model.ShowDetialReplyBO;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.ImageLoader3;
import com.calmevio.zhiputianapp.util.MyListview;
import com.calmevio.zhiputianapp.views.TextViewFixTouchConsume;
import com.calmevio.zhiputianapp.widget.CircularImage;
import com.calmevio.zhiputianapp.widget.praiseView.ThumbsUpCountView;

import java.util.List;

public class ShowDetialReplyAdapter extends BaseAdapter {
    private List<ShowDetialReplyBO> replies;
    private Context context;
    private int currentUserId;
    private int anonymousMode;
    private int threadType;

    /**
     * Screen coordinates of the last tapped comment row, filled by getLocationOnScreen in the
     * comment click handler; index 1 is the Y value passed to scrollToScreenY.
     */
    public int[] location = {0, 0};
    /**
     * Set by the comment click handler: false when the activity's visibleHeight equals the current
     * visible frame height, true otherwise.
     */
    public boolean keyboardOpen = false;

    /**
     * Holds only the comment adapter created by the most recent getView call; each bound row with
     * comments gets its own new instance.
     */
    private CommentListAdapter commentAdapter;

    public ShowDetialReplyAdapter(Context ctx, List<ShowDetialReplyBO> replies, int currentUserId, int anonymousMode, int threadType) {
        this.replies = replies;
        this.context = ctx;
        this.currentUserId = currentUserId;
        this.anonymousMode = anonymousMode;
        this.threadType = threadType;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShowDetialReplyBO reply = replies.get(position);
        ReplyHolder viewHolder = null;
        // Holder reuse: views are looked up once per inflated row and cached in the tag. A
        // recycled row still shows the previous reply's state, so every field is reset during
        // binding below.
        if (convertView == null) {
            viewHolder = new ReplyHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.show_putian_reply_detial_list_item_new, parent, false);
            viewHolder.avatarView = (CircularImage) convertView.findViewById(R.id.user_iv);
            viewHolder.crownView = (ImageView) convertView.findViewById(R.id.ic_huangguan);
            viewHolder.usernameView = (TextView) convertView.findViewById(R.id.username_tv);

            viewHolder.hostIcon = (ImageView) convertView.findViewById(R.id.host_iv);
            viewHolder.levelLayout = (LinearLayout) convertView.findViewById(R.id.layout_level);
            viewHolder.floorView = (TextView) convertView.findViewById(R.id.floor_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.contenttime_tv);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
            viewHolder.contentFloorLayout = (LinearLayout) convertView.findViewById(R.id.ll_content_floor);
            viewHolder.commentList = (MyListview) convertView.findViewById(R.id.appraise_list);
            viewHolder.medalView = (ImageView) convertView.findViewById(R.id.iv_xunzhang);
            viewHolder.goodLayout = convertView.findViewById(R.id.good_layout);
            viewHolder.thumbsUpView = (ThumbsUpCountView) convertView.findViewById(R.id.good_tucv);
            viewHolder.goodCountView = (TextView) convertView.findViewById(R.id.good_count_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReplyHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind because each one closes over this position's
        // reply; the old ones would act on whichever reply the row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPutianReplyListDetialActivityNew activity = (ShowPutianReplyListDetialActivityNew) context;
                activity.showReplyInput(reply.threadId, reply.userName, true, threadType);
            }
        });
        if (reply != null) {
            // The identity is shown unless both conditions hold: the reply's userId equals
            // currentUserId and anonymousMode is 1. For example, userId 7, currentUserId 7 and
            // anonymousMode 1 give the default avatar, while anonymousMode 0 loads
            // reply.userAvatar.
            if (reply.userId != currentUserId || anonymousMode != 1) {
                ImageLoader3.displayImage(reply.userAvatar, viewHolder.avatarView, R.drawable.loding_gray, R.drawable.touxiang_xiangqing);
            } else {
                viewHolder.avatarView.setImageResource(R.drawable.touxiang_xiangqing);
            }
            // The same anonymity test is repeated inside the click, so a hidden author's profile
            // isn't opened from the avatar.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reply.userId != currentUserId || anonymousMode != 1) {
                        App.personalCenterFlag = false; // the flag ReplyListAdapter sets
                        Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                        intent.putExtra("member_id", reply.userId);
                        UiUtil.startActivity(context, intent);
                    }
                }
            });

            if (reply.userId != currentUserId || anonymousMode != 1) {
                viewHolder.usernameView.setText(reply.userName);
            } else {
                viewHolder.usernameView.setText("匿名用户");
            }

            viewHolder.usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (reply.userId != currentUserId || anonymousMode != 1) {
                        App.personalCenterFlag = false; // the flag ReplyListAdapter sets
                        Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                        intent.putExtra("member_id", reply.userId);
                        UiUtil.startActivity(context, intent);
                    }
                }
            });
            if (!TextUtils.isEmpty(reply.medal_img_url)) {
                viewHolder.medalView.setVisibility(View.VISIBLE);
                ImageLoader3.displayImage(reply.medal_img_url,viewHolder.medalView);
            } else {
                viewHolder.medalView.setVisibility(View.GONE);
            }
            // The host icon depends only on userId matching currentUserId, regardless of
            // anonymousMode.
            if (reply.userId == currentUserId) {
                viewHolder.hostIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hostIcon.setVisibility(View.GONE);
            }
            // Cleared first because a recycled row still holds the previous reply's icons; without
            // this, icons would pile up across binds.
            viewHolder.levelLayout.removeAllViews();
            if (reply.userLevel != null && reply.userLevel.size() > 0) {
                viewHolder.levelLayout.setVisibility(View.VISIBLE);
                // Adds one ImageView per level entry. The values "1", "2" and "3" pick a
                // background drawable; any other value still adds an ImageView with no background.
                for (int i = 0; i < reply.userLevel.size(); i++) {
                    ImageView imageView = new ImageView(context);
                    if (reply.userLevel.get(i).level.equals("1")) {
                        imageView.setBackgroundResource(R.drawable.star);
                    } else if (reply.userLevel.get(i).level.equals("2")) {
                        imageView.setBackgroundResource(R.drawable.member_moon);
                    } else if (reply.userLevel.get(i).level.equals("3")) {
                        imageView.setBackgroundResource(R.drawable.member_sun);
                    }
                    viewHolder.levelLayout.addView(imageView);
                }
            } else {
                viewHolder.levelLayout.setVisibility(View.GONE);
            }
            // For example, floor 3 shows as "3F".
            viewHolder.floorView.setText(reply.floor + "F");
            viewHolder.timeView.setText(reply.postTimeFormat);
            if (!TextUtils.isEmpty(reply.content)) {
                SpannableString span = EmojiSpanHelper.toSpannable(context, reply.content, 14);
                viewHolder.contentView.setText(span);
            } else {
                viewHolder.contentView.setText("");
            }

            // A new CommentListAdapter is built on every bind when comments exist, tied to this
            // reply and holder. When there are none, the whole block is hidden and the list keeps
            // its previous adapter.
            if (reply.threadReplyList != null && reply.threadReplyList.size() > 0) {
                viewHolder.contentFloorLayout.setVisibility(View.VISIBLE);
                commentAdapter = new CommentListAdapter(context, reply.threadReplyList, reply, viewHolder);
                viewHolder.commentList.setAdapter(commentAdapter);
            } else {
                viewHolder.contentFloorLayout.setVisibility(View.GONE);
            }
            final ReplyHolder replyHolder = viewHolder;

            // The like tap hands the reply and this row's ThumbsUpCountView to the activity;
            // replyHolder is a final copy so the anonymous listener can capture it.
            viewHolder.goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowPutianReplyListDetialActivityNew activity = (ShowPutianReplyListDetialActivityNew) context;
                    activity.supportReply(reply, replyHolder.thumbsUpView);
                }
            });

            viewHolder.thumbsUpView.setThumbsUp(reply.is_support == 1, 0);
            // Both branches show "+" followed by support_num, so 5 becomes "+5"; only the text
            // color depends on is_support.
            if (reply.is_support == 1) {
                viewHolder.goodCountView.setText("+" + reply.support_num);
                viewHolder.goodCountView.setTextColor(Color.parseColor("#208BDD"));
            } else {
                viewHolder.goodCountView.setText("+" + reply.support_num);
                viewHolder.goodCountView.setTextColor(Color.parseColor("#777777"));
            }
        }
        return convertView;
    }

    /**
     * Adapter for the comments under one reply. It reads the comment list directly and keeps the
     * parent reply, which each UserNameSpan receives, along with the parent row's holder.
     */
    class CommentListAdapter extends BaseAdapter {
        private Context context;
        private List<ShowDetialCommentBO> comments;
        private ShowDetialReplyBO parentReply;
        private ReplyHolder parentHolder;

        public CommentListAdapter(Context ctx, List<ShowDetialCommentBO> comments, ShowDetialReplyBO parentReply, ReplyHolder parentHolder) {
            this.context = ctx;
            this.comments = comments;
            this.parentReply = parentReply;
            this.parentHolder = parentHolder;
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
        public void registerDataSetObserver(DataSetObserver observer) {
            // Null observers are skipped instead of being handed to the base DataSetObservable,
            // which throws IllegalArgumentException for null.
            if (observer != null) {
                super.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // The same null guard applies on removal.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShowDetialCommentBO comment = comments.get(position);
            CommentHolder commentHolder = null;
            if (convertView == null) {
                commentHolder = new CommentHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.show_putian_detial_appraise_item, parent, false);
                commentHolder.contentView = (TextViewFixTouchConsume) convertView.findViewById(R.id.floor_tv);
                commentHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
                commentHolder.replyEdit = (EditText) convertView.findViewById(R.id.reply_et);
                commentHolder.commentButton = (Button) convertView.findViewById(R.id.comment_btn);
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (CommentHolder) convertView.getTag();
            }
            // Opens the reply input addressed to this comment's author, then decides whether to
            // scroll. The visible window frame height is compared with activity.visibleHeight:
            // when they match, the tapped row's screen Y goes to scrollToScreenY and keyboardOpen
            // is cleared; otherwise only keyboardOpen is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPutianReplyListDetialActivityNew activity = (ShowPutianReplyListDetialActivityNew) context;
                    activity.showReplyInput(comment.thread_id, comment.reply_member_name, false, comment.reply_member_id);

                    // Writes into the adapter-wide location array, overwriting the previous tap's
                    // coordinates.
                    v.getLocationOnScreen(location);
                    Rect r = new Rect();
                    activity.resizeLayout.getWindowVisibleDisplayFrame(r); // the screen's root is resizeLayout
                    int screenHeight = r.bottom - r.top;
                    if (activity.visibleHeight == screenHeight) {
                        activity.scrollToScreenY(location[1]);
                        keyboardOpen = false;
                    } else {
                        keyboardOpen = true;
                    }
                }
            });

            if (comment != null) {
                String content = "";
                int namePosEnd = 0;
                int louzhuPosStart = 0;
                int louzhuPosEnd = 0;
                int colonPosStart = 0;
                int colonPosEnd = 0;
                int contentPosStart = 0;
                int contentPosEnd = 0;

                // Builds one string as name, optional marker, full-width colon and message,
                // recording each part's start and end offsets for the spans below. For example,
                // with name "Li", the commenter equal to currentUserId and message "hi": name 0-2,
                // marker 2-4, colon 4-5, message 5-7.
                if (comment.reply_member_id == currentUserId && anonymousMode == 1) {
                    content = "匿名用户";
                    namePosEnd = "匿名用户".length();
                } else if (!TextUtils.isEmpty(comment.reply_member_name)) {
                    content = comment.reply_member_name;
                    namePosEnd = content.length();
                }
                // The marker text is appended only when the commenter equals currentUserId;
                // otherwise its bounds stay 0 and 0, leaving the image span below on an empty
                // range.
                if (comment.reply_member_id == currentUserId) {
                    louzhuPosStart = content.length();
                    content += "楼主";
                    louzhuPosEnd = content.length();
                }
                colonPosStart = content.length();
                content += "：";
                colonPosEnd = content.length();
                if (!TextUtils.isEmpty(comment.reply_message)) {
                    contentPosStart = content.length();
                    content += comment.reply_message;
                    contentPosEnd = content.length();
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, namePosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The clickable name span covers the same range as the name color; with an empty
                // name, both bounds are 0.
                builder.setSpan(new UserNameSpan(parentReply, comment.reply_member_id), 0, namePosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.reply_louzhu);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The marker characters are drawn as the reply_louzhu drawable, sized to its
                // intrinsic bounds and aligned to the text baseline.
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), louzhuPosStart, louzhuPosEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), colonPosStart, colonPosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Emoji spans are applied only when a message was appended; the message text is
                // passed to the helper alongside the builder.
                if (contentPosStart < contentPosEnd) {
                    EmojiSpanHelper.applyEmojiSpans(context, builder, comment.reply_message, 15);
                }
                // Each bind attaches the same adapter-wide spanTouchListener, so all comment views
                // share its pressed-span state.
                commentHolder.contentView.setOnTouchListener(spanTouchListener);
                commentHolder.contentView.setText(builder);
                commentHolder.contentView.setMovementMethod(TextViewFixTouchConsume.MovementMethodProvider.getInstance());
            }
            return convertView;
        }
    }


    /**
     * Holds the views of one comment row; only contentView is written during binding.
     */
    public static class CommentHolder {
        public TextViewFixTouchConsume contentView;
        public LinearLayout replyLayout;
        public EditText replyEdit;
        public Button commentButton;
    }

    /**
     * Caches one reply row's views; crownView is looked up but not changed during binding.
     */
    public static class ReplyHolder {
        public CircularImage avatarView;
        public ImageView crownView;
        public TextView usernameView;

        public ImageView hostIcon;
        public LinearLayout levelLayout;
        public TextView floorView;
        public TextView timeView;
        public TextView contentView;
        public LinearLayout contentFloorLayout;
        public MyListview commentList;
        public ImageView medalView;

        public View goodLayout;
        public ThumbsUpCountView thumbsUpView;
        public TextView goodCountView;
    }

    // Highlights a touched user name span and dispatches its click when the touch is released.
    private View.OnTouchListener spanTouchListener = new View.OnTouchListener() {
        // Pressed state is shared by every comment view using this single listener and carried
        // from ACTION_DOWN to the following ACTION_UP or ACTION_CANCEL.
        private boolean spanPressed = false;
        private UserNameSpan pressedSpan;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView textView = (TextView) v;
            Layout layout = textView.getLayout();
            // Without a layout, the touch can't be mapped to a character. On release or cancel,
            // the highlight is cleared and any span pressed earlier is clicked; the event is never
            // consumed here.
            if (layout == null) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Logger.log("MimeShareAdapter", "event.getAction() === error "
                            + event.getAction());
                    SpannableString buffer = SpannableString
                            .valueOf(textView.getText());
                    if (buffer != null) {
                        BackgroundColorSpan[] personSpans = buffer.getSpans(0,
                                buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan span : personSpans)
                            buffer.removeSpan(span);
                        textView.setText(buffer);
                        if (pressedSpan != null)
                            pressedSpan.onClick(v);
                        spanPressed = false;
                    }
                }
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Maps the touch point to a character offset: first the line at y, then the offset
            // nearest x within that line.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            SpannableString buffer = SpannableString.valueOf(textView.getText());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (buffer != null) {
                        int startPosition = 0;
                        int endPosition = 0;
                        UserNameSpan[] personSpans = buffer.getSpans(0, buffer.length(), UserNameSpan.class);
                        for (UserNameSpan span : personSpans) {
                            int spanStart = buffer.getSpanStart(span);
                            int spanEnd = buffer.getSpanEnd(span);
                            // Both span ends are inclusive, so a touch just after the last name
                            // character still counts; the first matching span wins.
                            if (spanStart <= off && off <= spanEnd) {
                                startPosition = spanStart;
                                endPosition = spanEnd;
                                pressedSpan = span;
                                spanPressed = true;
                                break;
                            }
                        }

                        // Rejects touches beyond the drawn end of the line. getOffsetForHorizontal
                        // returns the nearest offset, so a tap in empty space to the right of a
                        // short line would otherwise match a span ending there.
                        float lineEndX = layout.getLineWidth(line);
                        spanPressed = spanPressed & (lineEndX >= x);
                        if (!spanPressed) {
                            pressedSpan = null;
                        }

                        // A grey background marks the pressed name, and setText makes the modified
                        // buffer the view's text.
                        if (spanPressed) {
                            buffer.setSpan(
                                    new BackgroundColorSpan(Color.GRAY),
                                    startPosition, endPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            textView.setText(buffer);
                        }
                    }
                    // Returning true only on a name keeps the rest of the gesture in this
                    // listener; other touches are left to the view's own handling.
                    return spanPressed;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (buffer != null) {
                        // Every background span is removed, not just the one added on press. The
                        // click fires only on ACTION_UP, so a cancelled gesture opens nothing.
                        BackgroundColorSpan[] personSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan span : personSpans) {
                            buffer.removeSpan(span);
                        }
                        textView.setText(buffer);
                        if (pressedSpan != null && event.getAction() == MotionEvent.ACTION_UP) {
                            pressedSpan.onClick(v);
                        }
                        pressedSpan = null;
                        spanPressed = false;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Clickable name range inside a comment. It draws without an underline and, by not calling the
     * base updateDrawState, keeps the color from the separate color span. On click it opens
     * userId's profile unless that user counts as anonymous under currentUserId and anonymousMode.
     */
    private class UserNameSpan extends ClickableSpan {
        private ShowDetialReplyBO userReply;
        private int userId;

        public UserNameSpan(ShowDetialReplyBO userReply, int userId) {
            this.userReply = userReply;
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            if (userId != currentUserId || anonymousMode != 1) {
                App.personalCenterFlag = false; // the flag ReplyListAdapter sets
                Intent intent = new Intent(context, PersonalCenterMainActivity.class);
                intent.putExtra("member_id", userId);
                UiUtil.startActivity(context, intent);
            }
        }
    }
}
