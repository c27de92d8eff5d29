/*
 * Binds a list of CommentBO items to rows of a comment layout, each showing the commenter's
 * avatar, a name line, the comment text and a formatted time. getView reuses rows through a holder
 * stored as the view tag and then fills them. buildUserNameSpan turns a UserBO into a tappable
 * name that opens FriendMainPageActivity for that user. The adapter keeps the list it was given
 * rather than a copy, so changes to that list appear after the next refresh.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ClickSpan;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.util.List;

@SuppressWarnings("unchecked")
public class CommentListAdapter extends BaseAdapter
{
	private Context context=null;
	private List<CommentBO> commentList = null;
	TwoButtonInputDialog deleteDialog;
	public CommentListAdapter(Context context,List<CommentBO> commentList)
	{
		this.context = context;
		this.commentList=commentList;
	}

	/**
	 * A null list counts as zero rows instead of failing.
	 */
	@Override
	public int getCount() {
		if(this.commentList!=null){
			return this.commentList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(this.commentList!=null){
			// Positions at or past the end, or any position when the list is null, give null; for
			// example, size 3 and position 3 returns null.
			if(this.commentList.size()>position){
				return this.commentList.get(position);
			}
		}
		return null;
	}

	/**
	 * The id is just the row index, so a row's id changes when items are inserted or removed
	 * before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, this reads the list directly, so it expects a non-null list and an
		// in-range position.
		final CommentBO comment = this.commentList.get(position);
		CommentListViewHolder holder = null;
		View view = null;
		// The first bind inflates the layout and caches its child views in a holder tag; a
		// recycled row reads the holder back and skips findViewById.
		if(convertView==null){
			holder = new CommentListViewHolder();
			view =LayoutInflater.from(this.context).inflate(R.layout.dynamic_comment_item_layout, null);
			holder.headerImage = (ImageView)view.findViewById(R.id.user_header_iv);
			holder.userNameText = (TextView)view.findViewById(R.id.user_name_tv);
			holder.commentText = (TextView)view.findViewById(R.id.comment_tv);
			holder.timeText = (TextView)view.findViewById(R.id.time_tv);
			holder.deleteText = (TextView) view.findViewById(R.id.delete_tv);
			view.setTag(holder);			
		}else{
			view = convertView;
			holder = (CommentListViewHolder)view.getTag();
		}
		if(comment!=null){		
			if(comment.getCommentByWho()!=null){
				ImageLoader.getInstance().displayImage(comment.getCommentByWho().getUserAvatar(), holder.headerImage);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				// The reply form is used only when the target exists and has a name. A comment by
				// A on B gives A's name, the joiner literal, B's name and ':'; otherwise the line
				// is just A's name and ':'.
				if(comment.getCommentOnWho()!=null&&comment.getCommentOnWho().getUserName()!=null){
					spannable.append(buildUserNameSpan(comment.getCommentByWho())).append("回复").append(buildUserNameSpan(comment.getCommentOnWho())).append(":");
				}else{
					spannable.append(buildUserNameSpan(comment.getCommentByWho())).append(":");
				}
				holder.userNameText.setText(spannable);
				// Without LinkMovementMethod the TextView does not pass taps to its name spans, so
				// their onClick would never run.
				holder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				// The pending load is cancelled before the image is cleared because this row may
				// be recycled: an avatar requested for an earlier item could otherwise arrive and
				// show here.
				ImageLoader.getInstance().cancelDisplayTask(holder.headerImage);
				holder.headerImage.setImageDrawable(null);
				holder.userNameText.setText("");
			}
			holder.commentText.setText(comment.getComment());
			holder.timeText.setText(AppUtils.formatTime(comment.getCommentTime(), false));
		}
		return view;
	}
	
	private SpannableString buildUserNameSpan(final UserBO user)
	{
		// A null name gives an empty span. The user itself must be non-null, which both callers in
		// getView check first.
		if(user.getUserName()==null){
			return new SpannableString("");
		}
		SpannableString spannableString = new SpannableString(user.getUserName());
		ClickSpan clickable = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(CommentListAdapter.this.context,FriendMainPageActivity.class);
				intent.putExtra(UserBO.TAG, user);
				CommentListAdapter.this.context.startActivity(intent);
			}

		};
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps the tap region from growing over text appended at either
		// edge, so the ':' after a name is not tappable.
		spannableString.setSpan(clickable, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	private class CommentListViewHolder
	{
		public ImageView headerImage;
		public TextView userNameText;
		public TextView commentText;
		public TextView timeText;
		public TextView deleteText;
	}
}
