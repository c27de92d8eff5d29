/*
 * Renders a feed of DynamicBO posts. Each row shows the author's avatar, name and time, the text
 * content, either up to three photo thumbnails or a share card, then a block of likers and
 * comments. getView recycles rows through FriendCircleViewHolder, clears the views it added on the
 * last bind, sets visibility from the post type and photo count, and adds likes and comments
 * through addZanLayout and addCommentViews. Taps open user pages, a photo viewer or the screen
 * that matches a shared item's type, or call back into FriendCircleActivity, so the Context must
 * be that activity.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ActiveInfo;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.DiscountInfo;
import com.calmevio.zhiputianapp.activity.GrouponInfo;
import com.calmevio.zhiputianapp.activity.TabStore;
import com.calmevio.zhiputianapp.activity.showputian2.ShowPutianDetialActivityNew;
import com.calmevio.zhiputianapp.activity.zhiputian2.ZhiPutianDetailActivityNew;
import com.calmevio.zhiputianapp.log.Logger;
import com.calmevio.zhiputianapp.model.CommentBO;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.model.GoodBO;
import com.calmevio.zhiputianapp.model.QuestionBO;
import com.calmevio.zhiputianapp.model.StoreBO;
import com.calmevio.zhiputianapp.model.UserBO;
import com.calmevio.zhiputianapp.util.ClickSpan;
import com.calmevio.zhiputianapp.util.AppUtils;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.List;

@SuppressWarnings("unchecked")
public class FriendCircleAdapter extends BaseAdapter
{
	private Context context=null;
	private List<DynamicBO> dynamicList=null;
	private Handler handler = null;
	public FriendCircleAdapter(Context context,List<DynamicBO> dynamicList)
	{
		this.context = context;
		this.dynamicList = dynamicList;
	}

	/**
	 * The list is read directly, so the adapter must be given a non-null list.
	 */
	@Override
	public int getCount() {
		return this.dynamicList.size();
	}

	@Override
	public Object getItem(int position) {
			// Positions at or past the end give null instead of throwing.
			if(this.dynamicList.size()>position){
				return this.dynamicList.get(position);
			}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		// Declared final so the click listeners below capture this row's item and position.
		final DynamicBO dynamic=this.dynamicList.get(position);
		FriendCircleViewHolder holder = null;
		View view = null;
		// A new row inflates the item layout and caches its twelve child views in a holder tag;
		// recycled rows read that holder back.
		if(convertView==null){
			holder = new FriendCircleViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.friend_circle_item_layout, null);
			holder.headerImage = (ImageView)view.findViewById(R.id.user_header_iv);
			holder.vipIcon=(ImageView) view.findViewById(R.id.ic_huangguan);
			holder.userNameText = (TextView)view.findViewById(R.id.user_name_tv);
			holder.shareTitleText = (TextView)view.findViewById(R.id.share_title_tv);
			holder.contentText = (TextView)view.findViewById(R.id.content_tv);
			holder.imageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
			holder.shareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
			holder.shareImage = (ImageView) view.findViewById(R.id.share_image_iv);
			holder.shareContentText = (TextView) view.findViewById(R.id.share_content_tv);
			holder.commentsLayout = (LinearLayout)view.findViewById(R.id.comments_layout);
			holder.operateButton = (ImageView)view.findViewById(R.id.operate_iv);
			holder.timeText = (TextView)view.findViewById(R.id.time_tv);			
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (FriendCircleViewHolder)view.getTag();
		}	
		// Thumbnails, likes and comments are added as child views on every bind, so they are
		// removed first. Without this, a recycled row would keep the previous post's children and
		// add more after them.
		holder.commentsLayout.removeAllViews();
		holder.imageLayout.removeAllViews();
		if(dynamic!=null){
			// An is_fans value of 1 shows the crown icon and a highlight colour on the name. Every
			// other value hides the icon and resets the colour to black, which recycled rows need.
			if(dynamic.getIs_fans()==1){
				holder.vipIcon.setVisibility(View.VISIBLE);
				holder.userNameText.setTextColor(Color.parseColor("#ffc70a"));
			}else{
				holder.vipIcon.setVisibility(View.GONE);
				holder.userNameText.setTextColor(Color.parseColor("#000000"));
			}
			if(dynamic.getPublishByWho()!=null){
				// The avatar tap opens the author's page with the author passed under UserBO.TAG.
				ImageLoader.getInstance().displayImage(dynamic.getPublishByWho().getUserAvatar(), holder.headerImage);
				holder.headerImage.setOnClickListener( new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FriendMainPageActivity.class);
						intent.putExtra(UserBO.TAG, dynamic.getPublishByWho());
						context.startActivity(intent);
					}
				});
				// The name is a single tappable span that opens the same page as the avatar.
				holder.userNameText.setText(buildUserNameSpan(dynamic.getPublishByWho()));
				holder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// The row position and the tapped view go to the activity, which handles the operate
			// menu.
			holder.operateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((FriendCircleActivity)context).showOperateWindow(position, v);
				}
			});
			holder.timeText.setText(AppUtils.formatTime(dynamic.getTime(), false));			
				// Types 1 to 7 are shares and each gets its own heading literal. Type 0 and any
				// unknown type stay plain posts with no heading and no share card.
				boolean shareFlag = false;
				int type = dynamic.getType();
				String title = "";
				switch (type) {
				case 0:
					
					break;
				case 1:
					shareFlag=true;
					title = "分享了一个优惠券";
					break;
				case 2:
					shareFlag=true;
					title = "分享了一个团购 ";
					break;
				case 3:
					shareFlag=true;
					title = "分享了一个活动";
					break;
				case 4:
					shareFlag=true;
					title = "分享了一个店铺";
					break;
				case 5:
					shareFlag=true;
					title = "分享了一个问答";
					break;
				case 6:
					shareFlag=true;
					title = "分享了一个资讯";
					break;
				case 7:
					shareFlag=true;
					title = "分享了一个惠币榜";
					break;
				default:
					break;
				}	
				// A null photo list counts as 0 photos. With no photos both photo areas are
				// hidden; the share card is hidden here only for plain posts, because a share
				// turns it back on further down.
				int imgSize = dynamic.getPhotoUrl()==null ? 0 : dynamic.getPhotoUrl().size();
				if(dynamic.getPhotoUrl()==null||imgSize==0){//无图
					holder.shareImage.setVisibility(View.GONE);
					holder.imageLayout.setVisibility(View.GONE);
					if(!shareFlag){//且无图,非分享
						holder.shareLayout.setVisibility(View.GONE);
					}
				}else{
					if(!shareFlag){
						holder.imageLayout.setVisibility(View.VISIBLE);
						holder.shareLayout.setVisibility(View.GONE);
						// At most three thumbnails are drawn. With 5 photos, j is 3 and the label
						// reads 5; with 2 photos, j is 2.
						int j = 3;
						if (imgSize<3) {
							j = imgSize;
						}
						for(int imgIndex = 0; imgIndex < j; imgIndex++) {
							ImageView imageView=new ImageView(context);
							// Each thumbnail is 100 by 100 pixels, and every thumbnail after the
							// first gets a 5-pixel left margin to separate it from its neighbour.
							LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(100, 100);
							if (imgIndex>0) {
								param.setMargins(5, 0, 0, 0);
							}
							imageView.setLayoutParams(param);
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setTag(imgIndex);
							// The index is copied to a final local so the click listener can
							// capture this thumbnail's index, which is sent as the "index" extra.
							final int k = imgIndex;
							imageView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent=new Intent(context,ViewPhotoDetailActivity.class);
									intent.putExtra(DynamicBO.TAG, dynamic);
									intent.putExtra("index",k);
									Logger.log("Photo", k+"==========");
									UiUtil.startActivity(context, intent);
								}
							});
							ImageLoader.getInstance().displayImage(dynamic.getPhotoUrl().get(imgIndex).getImage(), imageView);
							holder.imageLayout.addView(imageView);
						}
						// A label after the thumbnails shows the full photo count, even when only
						// three are drawn, with a 70-pixel top margin.
						TextView text=new TextView(context);
						text.setText("共"+imgSize+"张");
						text.setTextColor(this.context.getResources().getColor(android.R.color.black));
						text.setTextSize(12);
						LinearLayout.LayoutParams param2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						param2.setMargins(5, 70, 0, 0);
						text.setLayoutParams(param2);
						holder.imageLayout.addView(text);
					}else{
						// A share with photos shows only the first photo, inside the share card,
						// and adds no thumbnails.
						holder.shareLayout.setVisibility(View.VISIBLE);
						holder.shareImage.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(dynamic.getPhotoUrl().get(0).getImage(), holder.shareImage);
					}
				}

			// Shares always show the heading, the card and the post's title inside the card,
			// whatever the photo count. Plain posts hide the heading and the title text.
			if(shareFlag){
				holder.shareTitleText.setVisibility(View.VISIBLE);
				holder.shareTitleText.setText(title);
				holder.shareLayout.setVisibility(View.VISIBLE);
				holder.shareContentText.setVisibility(View.VISIBLE);
				holder.shareContentText.setText(dynamic.getTitle());
			}else{
				holder.shareTitleText.setVisibility(View.GONE);
				holder.shareContentText.setVisibility(View.GONE);
			}
			// The listener is set for every post, but a tap does nothing for type 0 without photos
			// or for unknown types.
			holder.shareLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type 0 with photos opens the photo viewer without an index extra.
					if(dynamic.getType()==0&&dynamic.getPhotoUrl()!=null&&dynamic.getPhotoUrl().size()>0){
						//图片详情页
						Intent intent  = new Intent(context, ViewPhotoDetailActivity.class);
						intent.putExtra(DynamicBO.TAG, dynamic);
						UiUtil.startActivity(context, intent);
					}else if(dynamic.getType()==1){
						// Coupon, group-buy and event shares (types 1 to 3) all pass the relation
						// id under the same "discountId" key to different screens.
						Intent showDiscountActivity = new Intent(context,DiscountInfo.class);
						showDiscountActivity.putExtra("discountId", dynamic.getRelationId());
						UiUtil.startActivity(context, showDiscountActivity);
					}else if(dynamic.getType()==2){
						Intent grouponInfoIntent = new Intent(context, GrouponInfo.class);
						grouponInfoIntent.putExtra("discountId", dynamic.getRelationId());
						UiUtil.startActivity(context, grouponInfoIntent);
					}else if(dynamic.getType()==3){
						Intent intent = new Intent(context,ActiveInfo.class);
						intent.putExtra("discountId", dynamic.getRelationId());
						UiUtil.startActivity(context, intent);
					}else if(dynamic.getType()==4){
						Intent intent= new Intent(context,TabStore.class);
						// A store share carries no full StoreBO, so one is built from the post's
						// relation id, title, two flags and content and sent under "storeBO".
						StoreBO store = new StoreBO();
						store.setStoreId(dynamic.getRelationId());
						store.setStoreName(dynamic.getTitle());
						store.setIsHadGood(dynamic.getIsHadGood());
						store.setIsHadDiscount(dynamic.getIsHadDiscount());
						store.setShareText(dynamic.getContent());
						intent.putExtra("storeBO", store);
						UiUtil.startActivity(context, intent);
					}else if(dynamic.getType()==5){	
						Intent  intent = new  Intent(context,ZhiPutianDetailActivityNew.class);
						// A question share is passed as a QuestionBO that holds only the relation
						// id and the post content.
						QuestionBO  question = new QuestionBO();
						question.setId(dynamic.getRelationId());
						question.setShareText(dynamic.getContent());
						intent.putExtra("data", question);
						UiUtil.startActivity(context, intent );
					}else if (dynamic.getType()==6) {
						Intent intent = new Intent (context,ShowPutianDetialActivityNew.class);
						// Type 6 sends the bare relation id under the same "data" key that type 5
						// uses for a QuestionBO.
						intent.putExtra("data", dynamic.getRelationId());
						UiUtil.startActivity(context, intent);
					}else if(dynamic.getType()==7){
						Intent intent=new Intent(context,CoinChartsInfo.class);
						intent.putExtra("coincharts_id",dynamic.getRelationId());
						UiUtil.startActivity(context, intent);
					}
				}
			});
			if(TextUtils.isEmpty(dynamic.getContent())){
				holder.contentText.setVisibility(View.GONE);
			}else{
				holder.contentText.setVisibility(View.VISIBLE);
				// The content is parsed as HTML. Making the view clickable and setting
				// LinkMovementMethod lets links inside it respond to taps.
				holder.contentText.setText(Html.fromHtml(dynamic.getContent()));
				holder.contentText.setClickable(true);
				holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Likes and comments both append to commentsLayout, so the like block comes first
			// because it is added first.
			if(dynamic.getGoodList()!=null){
				addZanLayout(holder.commentsLayout,dynamic);
			}
			if(dynamic.getCommentsList()!=null){
				addCommentViews(holder.commentsLayout,dynamic,position);
			}		
			// The layout is hidden only when both lists are null. Empty but non-null lists leave
			// it visible with no children.
			if(dynamic.getCommentsList()==null&&dynamic.getGoodList()==null){
				holder.commentsLayout.setVisibility(View.GONE);
			}else{
				holder.commentsLayout.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	//赞
	private void addZanLayout(LinearLayout parentLayout,DynamicBO dynamic)
	{
		// An empty list adds nothing. Otherwise a fresh like block is inflated on each call, so
		// its divider starts in the state the layout file gives it.
		List<GoodBO>goodList = dynamic.getGoodList();
		if(goodList!=null&&goodList.size()>0){
			View view = LayoutInflater.from(this.context).inflate(R.layout.friend_circle_zan_layout, null);
			TextView zanPersonText = (TextView)view.findViewById(R.id.zan_person_tv);
			zanPersonText.setText(buildZanNames(goodList));
			zanPersonText.setMovementMethod(LinkMovementMethod.getInstance());
			TextView textView = (TextView)view.findViewById(R.id.zan_layout_divide_line);
			// The divider is shown only when comments follow the like block.
			if(dynamic.getCommentsList()!=null&&dynamic.getCommentsList().size()>0){//有评论
				textView.setVisibility(View.VISIBLE);
			}
			parentLayout.addView(view);
		}
	}
	
	/**
	 * Liker names are joined with commas only between entries: likers A, B and C give "A,B,C",
	 * with each name its own tappable span that opens that liker's page.
	 */
	private SpannableStringBuilder buildZanNames(List<GoodBO>goodList)
	{
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		for(int i=0;i<goodList.size();i++){
			final GoodBO good = goodList.get(i);
			SpannableString spannableString = new SpannableString(good.getGoodByWho().getUserName());
			ClickSpan clickable = new ClickSpan() {
				
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(FriendCircleAdapter.this.context,FriendMainPageActivity.class);
					intent.putExtra(UserBO.TAG, good.getGoodByWho());
					FriendCircleAdapter.this.context.startActivity(intent);
				}
			};
			// The exclusive span ends at the name, so the comma appended next is not tappable.
			spannableString.setSpan(clickable, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableBuilder.append(spannableString);
			if(i!=goodList.size()-1){
				spannableBuilder.append(",");
			}
		}
		return spannableBuilder;
	}
	
	/**
	 * Inflates one view per comment, in list order, and adds each to the parent after any like
	 * block. An empty list adds nothing.
	 */
	private void addCommentViews(LinearLayout parentLayout,final  DynamicBO dynamic,int position)
	{
		List<CommentBO> commentList = dynamic.getCommentsList();
			if(commentList!=null&&commentList.size()>0){
				for(int i=0;i<commentList.size();i++){
					  View view =LayoutInflater.from(this.context).inflate(R.layout.friend_circle_comments_layout,null);
					  TextView userNameText = (TextView)view.findViewById(R.id.user_name_tv);
					  TextView commentText = (TextView)view.findViewById(R.id.content_tv);
					  final CommentBO comment = commentList.get(i);
					  SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
					  // Here the reply form needs only a non-null target. A target with no name
					  // leaves an empty span between the spaced joiner and ' :', because
					  // buildUserNameSpan returns an empty span for it.
					  if(comment.getCommentOnWho()!=null){
						  spannableBuilder.append(this.buildUserNameSpan(comment.getCommentByWho())).append(" 回复 ").append(this.buildUserNameSpan(comment.getCommentOnWho())).append(" :");
					  }else{
						  spannableBuilder.append(this.buildUserNameSpan(comment.getCommentByWho())).append(":");
					  }
					  userNameText.setText(spannableBuilder);
					  commentText.setText(""+comment.getComment());
					  userNameText.setMovementMethod(LinkMovementMethod.getInstance());					  
					  // Tapping anywhere on a comment row reports the comment, its post and the
					  // post's row position to FriendCircleActivity.onCommentClick.
					  view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((FriendCircleActivity)context).onCommentClick(comment, dynamic, position);							
						}
					});
					  parentLayout.addView(view);
				}
			}
	}
	
	/**
	 * Caches one feed row's child views; commentsLayout and imageLayout also receive the child
	 * views that are added dynamically.
	 */
	private class FriendCircleViewHolder
	{
		public ImageView headerImage;
		public ImageView vipIcon;
		public TextView userNameText;
		public TextView shareTitleText;
		public TextView contentText;
		public LinearLayout commentsLayout;
		public RelativeLayout shareLayout;
		public LinearLayout imageLayout;
		public ImageView shareImage;
		public TextView shareContentText;
		public ImageView operateButton;
		public TextView timeText;
	}
	
	/**
	 * Returns an empty span when the user or the user's name is missing.
	 */
	private SpannableString buildUserNameSpan(final UserBO user)
	{
		if(user==null){
			return new SpannableString("");
		}
		if(user.getUserName()==null){
			return new SpannableString("");
		}
		// The tap span covers the whole name, from 0 to its length, and opens
		// FriendMainPageActivity with this user under UserBO.TAG.
		SpannableString spannableString = new SpannableString(user.getUserName());
		ClickSpan clickable = new ClickSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(FriendCircleAdapter.this.context,FriendMainPageActivity.class);
				intent.putExtra(UserBO.TAG, user);
				FriendCircleAdapter.this.context.startActivity(intent);
			}

		};
		spannableString.setSpan(clickable, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
