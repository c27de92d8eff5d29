/*
 * Shows the same comment rows as a read-only comment list, but adds a delete control to comments
 * written by the signed-in user. getView fills each recycled row and builds tappable names through
 * buildUserNameSpan. For the user's own comments it wires a confirm dialog whose confirm button
 * hands the comment to the hosting ViewDynamicDetailActivity. The adapter therefore relies on its
 * Context being that activity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ClickSpan;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.widget.TwoButtonInputDialog;

import java.util.List;

@SuppressWarnings("unchecked")
public class DeletableCommentAdapter extends BaseAdapter
{
	private Context context=null;
	private List<CommentBO> commentList = null;
	/**
	 * Replaced on each delete tap. The dialog's listeners read this field when they run, so they
	 * dismiss the dialog shown most recently.
	 */
	TwoButtonInputDialog deleteDialog;
	public DeletableCommentAdapter(Context context,List<CommentBO> commentList)
	{
		this.context = context;
		this.commentList=commentList;
	}

	@Override
	public int getCount() {
		// With no list the adapter reports zero rows.
		if(this.commentList!=null){
			return this.commentList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(this.commentList!=null){
			// Returns null instead of throwing for positions at or past the end; with 2 items,
			// position 2 gives null.
			if(this.commentList.size()>position){
				return this.commentList.get(position);
			}
		}
		return null;
	}

	/**
	 * The row index doubles as the id, so ids do not stay stable when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is read without a null check, so a non-null list and an in-range position are
		// required.
		final CommentBO comment = this.commentList.get(position);
		DeletableCommentViewHolder holder = null;
		View view = null;
		// A new row inflates the layout and stores the looked-up child views in a holder tag; a
		// recycled row reuses that holder.
		if(convertView==null){
			holder = new DeletableCommentViewHolder();
			view =LayoutInflater.from(this.context).inflate(R.layout.dynamic_comment_item_layout, null);
			holder.headerImage = (ImageView)view.findViewById(R.id.user_header_iv);
			holder.userNameText = (TextView)view.findViewById(R.id.user_name_tv);
			holder.commentText = (TextView)view.findViewById(R.id.comment_tv);
			holder.timeText = (TextView)view.findViewById(R.id.time_tv);
			holder.deleteText = (TextView) view.findViewById(R.id.delete_tv);
			view.setTag(holder);			
		}else{
			view = convertView;
			holder = (DeletableCommentViewHolder)view.getTag();
		}
		if(comment!=null){
			// The control is hidden first so that a recycled row that showed it for an earlier
			// item starts hidden, including when the author is missing.
			holder.deleteText.setVisibility(View.GONE);
			if(comment.getCommentByWho()!=null){
				ImageLoader.getInstance().displayImage(comment.getCommentByWho().getUserAvatar(), holder.headerImage);
				SpannableStringBuilder spannable = new SpannableStringBuilder();
				// The reply form needs a target that has a name; otherwise only the author's name
				// and a colon are shown.
				if(comment.getCommentOnWho()!=null&&comment.getCommentOnWho().getUserName()!=null){
					spannable.append(buildUserNameSpan(comment.getCommentByWho())).append("回复").append(buildUserNameSpan(comment.getCommentOnWho())).append(":");
				}else{
					spannable.append(buildUserNameSpan(comment.getCommentByWho())).append(":");
				}
				holder.userNameText.setText(spannable);
				// LinkMovementMethod passes taps on the text to the name spans.
				holder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
				
				// The control appears only when someone is signed in and the author's id equals
				// App.user's id. For example, with App.user id 7, comments by user 7 get the
				// control and all others keep it hidden.
				if(App.user!=null&&comment.getCommentByWho().getUserId()==App.user.getUserId()){//当前用户
					holder.deleteText.setVisibility(View.VISIBLE);
					// Each bind sets a new listener that replaces any earlier one, so a recycled
					// control always acts on this row's comment.
					holder.deleteText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The confirm dialog takes a prompt and two listeners. The first
							// listener casts the Context to ViewDynamicDetailActivity, passes the
							// comment to deleteComment and then closes the dialog; that cast
							// throws ClassCastException under any other Context. The second
							// listener only closes the dialog.
							deleteDialog = new TwoButtonInputDialog(DeletableCommentAdapter.this.context, "确定删除该评论吗？", "", "", "", new OnClickListener() {
								
								@Override
								public void onClick(View v) {	
									((ViewDynamicDetailActivity)DeletableCommentAdapter.this.context).deleteComment(comment);
									deleteDialog.dismiss();
								}
							}, new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									deleteDialog.dismiss();
								}
							});
							deleteDialog.show();
						}
					});
				}else{
					holder.deleteText.setVisibility(View.GONE);
				}
			}else{
				// The pending avatar load is cancelled before the image is cleared, so a late
				// result meant for a previous item cannot appear on this recycled row.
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
		// A missing name yields an empty span. The user must not be null, which getView checks
		// before each call.
		if(user.getUserName()==null){
			return new SpannableString("");
		}
		SpannableString spannableString = new SpannableString(user.getUserName());
		ClickSpan clickable = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(DeletableCommentAdapter.this.context,FriendMainPageActivity.class);
				intent.putExtra(UserBO.TAG, user);
				DeletableCommentAdapter.this.context.startActivity(intent);
			}

		};
		// The span covers the whole name and does not extend over the ':' appended after it.
		spannableString.setSpan(clickable, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Caches the row's child views, including the delete control toggled in getView.
	 */
	private class DeletableCommentViewHolder
	{
		public ImageView headerImage;
		public TextView userNameText;
		public TextView commentText;
		public TextView timeText;
		public TextView deleteText;
	}
}
