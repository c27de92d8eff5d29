/*
 * Binds DiscountPraiseExerciseBO activity records to rows of discount_praise_exercise_list_item
 * and passes detail intents for DiscountPraiseExerciseInfoActivity to
 * UiUtil.startActivityForResult with request code 11. Whether an activity has started is decided
 * by current_time - start_time >= 0, and that same test picks both the visible layout and what a
 * tap on joinLayout does. Started activities show a progress bar and either an enabled buy button
 * or a disabled sold-out state depending on activity_storage; unstarted ones show the start time
 * and a remind toggle that calls back into DiscountPraiseExerciseActivity. The context must be
 * that activity, since both the result launch and the remind calls cast it.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseExerciseActivity;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseExerciseInfoActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseExerciseBO;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.util.AppUtils;

import java.util.List;

public class DiscountPraiseExerciseAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountPraiseExerciseBO> exercises;
	/**
	 * Forwarded unchanged as is_search in every detail intent and to both remind calls.
	 */
	private boolean isSearch;
	
	private net.tsz.afinal.FinalBitmap imageLoader;
	
	public DiscountPraiseExerciseAdapter(Context context, List<DiscountPraiseExerciseBO> exercises, boolean isSearch) {
		this.context = context;
		this.exercises = exercises;
		this.isSearch = isSearch;
		imageLoader = net.tsz.afinal.FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray);
	}

	@Override
	public int getCount() {
		// The constructor's list must be non-null and is read directly, so caller changes show
		// after notifyDataSetChanged.
		return exercises.size();
	}

	@Override
	public Object getItem(int position) {
		return exercises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscountPraiseExerciseBO exercise = exercises.get(position);

		DiscountPraiseExerciseViewHolder vh = null;
		View view = convertView;
		// Only a new row is inflated and its children looked up; recycled rows reuse the tagged
		// holder.
		if (view == null) {
			vh = new DiscountPraiseExerciseViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.discount_praise_exercise_list_item, null);
			
			vh.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			
			vh.startLayout = (LinearLayout) view.findViewById(R.id.start_layout);
			vh.noStartLayout = (LinearLayout) view.findViewById(R.id.no_start_layout);
			vh.btnLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
			vh.noStartTimeText = (TextView) view.findViewById(R.id.no_start_time);
			vh.noStartText = (TextView) view.findViewById(R.id.no_start_tv);
			
			vh.discountImage = (ImageView) view.findViewById(R.id.discount_iv);
			vh.hotImage = (ImageView) view.findViewById(R.id.hot_iv);
			vh.newImage = (ImageView) view.findViewById(R.id.new_iv);
			vh.activityText = (TextView) view.findViewById(R.id.activity_tv);
			vh.titleText = (TextView) view.findViewById(R.id.title_tv);
			vh.priceText = (TextView) view.findViewById(R.id.price_tv);
			vh.oldPriceText = (TextView) view.findViewById(R.id.old_price_tv);
			vh.disLine = (TextView) view.findViewById(R.id.dis_line);
			
			vh.joinLayout = (LinearLayout) view.findViewById(R.id.join_layout);
			vh.activityProgress = (ProgressBar) view.findViewById(R.id.activity_progress);
			vh.waitBeginTimeText = (TextView) view.findViewById(R.id.wait_begin_time_tv);
			
			vh.tipText = (TextView) view.findViewById(R.id.tip_tv);
			
			view.setTag(vh);
		} else {
			vh = (DiscountPraiseExerciseViewHolder) view.getTag();
		}
		
		if(exercise != null) {
			// The intent carries activity_id, the row position and is_search; the cast to Activity
			// throws ClassCastException if the adapter was built with a non-Activity context.
			vh.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DiscountPraiseExerciseInfoActivity.class);
					intent.putExtra("activity_id", exercise.id);
					intent.putExtra("position", position);
					intent.putExtra("is_search", isSearch);
					UiUtil.startActivityForResult((Activity) context, intent, 11);
				}
			});
			
			if (!TextUtils.isEmpty(exercise.image)) {
				imageLoader.display(vh.discountImage, exercise.image);
			} else {
				imageLoader.display(vh.discountImage, "NOPIC");
			}
			
			if(exercise.is_new == 1) {
				vh.newImage.setVisibility(View.VISIBLE);
			} else {
				vh.newImage.setVisibility(View.GONE);
			}
			if(exercise.is_hot == 1) {
				vh.hotImage.setVisibility(View.VISIBLE);
			} else {
				vh.hotImage.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(exercise.title)) {
				vh.titleText.setText(exercise.title);
			} else {
				vh.titleText.setText("");
			}
			// Prices are formatted to two decimals, so 99 shows as ￥99.00.
			vh.priceText.setText("￥"+String.format("%.2f", Double.valueOf(exercise.shop_price)));
			vh.oldPriceText.setText("￥"+String.format("%.2f", Double.valueOf(exercise.market_price)));
			
			// Replaced on every bind and capturing this record; for example current_time 1000 and
			// start_time 1200 give -200, so the tap takes the remind path, while 1200 and 1200
			// give 0 and open the detail screen. On the remind path is_remind == 1 calls
			// cancelRemind and any other value calls setRemind, both on the context cast to
			// DiscountPraiseExerciseActivity.
			vh.joinLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//先判断是否超过活动开始时间,开始则进入详情页,未开始则点击提醒我
					if(exercise.current_time - exercise.start_time >= 0) {
						//进入详情页
						Intent intent = new Intent(context, DiscountPraiseExerciseInfoActivity.class);
						intent.putExtra("activity_id", exercise.id);
						intent.putExtra("position", position);
						intent.putExtra("is_search", isSearch);
						UiUtil.startActivityForResult((Activity) context, intent, 11);
					} else {
						//检验是否登录
						if(App.user == null || App.user.getUserId() <= 0){
							// A missing user or a user id of zero or less sends the tap to Login
							// with a toast and returns before any remind call.
							Intent intent = new Intent(context, Login.class);
							UiUtil.startActivity(context, intent);
							UiUtil.showToast(context, "请先登录！");
							return;
						}
						//点击提醒我或者取消提醒
						if(exercise.is_remind == 1) {
							//取消提醒
							((DiscountPraiseExerciseActivity) context).cancelRemind(position, exercise.id, isSearch);
						} else {
							//提醒我
							((DiscountPraiseExerciseActivity) context).setRemind(position, exercise.id, isSearch);
						}
					}
				}
			});
			//根据当前时间和开始时间判断是否显示发起按钮活着进度条
			if(exercise.current_time - exercise.start_time >= 0) {
				// The started layout replaces the unstarted one, and the wait time text is hidden.
				vh.startLayout.setVisibility(View.VISIBLE);
				vh.noStartLayout.setVisibility(View.GONE);
				
				vh.waitBeginTimeText.setVisibility(View.GONE);
				
				//显示进度条
				vh.activityProgress.setProgress(Integer.valueOf(exercise.activity_process));
				
				// activity_process is read as an integer both here and for the progress bar; 0
				// shows 正在抢购中 and 35 shows 已抢购35%, while text that does not parse throws
				// NumberFormatException.
				if(Integer.valueOf(exercise.activity_process) == 0) {
					vh.activityText.setText("正在抢购中");
				} else {
					vh.activityText.setText("已抢购"+exercise.activity_process+"%");
				}
				
				//根据库存判断是否可以点击
				if(exercise.activity_storage > 0) {
					// With stock left the button reads 立即抢购 and joinLayout is enabled, so a tap
					// opens the detail screen.
					vh.tipText.setTextColor(Color.parseColor("#ffffff"));
					vh.btnLayout.setBackgroundResource(R.drawable.btn_addshop);
					vh.tipText.setText("立即抢购");
					
					vh.joinLayout.setBackgroundResource(R.drawable.btn_addshop);
					vh.joinLayout.setEnabled(true);
				} else {
					// Sold out overrides the progress with 0, shows the activity_join count and
					// disables joinLayout, so taps on it stop reaching the listener.
					vh.activityProgress.setProgress(0);
					vh.activityText.setText(exercise.activity_join+"人参与");
					
					vh.tipText.setTextColor(Color.parseColor("#ffffff"));
					vh.btnLayout.setBackgroundResource(R.drawable.btn_addshop2);
					vh.tipText.setText("已抢光");
					
					vh.joinLayout.setBackgroundResource(R.drawable.btn_disable);
					vh.joinLayout.setEnabled(false);
				}
			} else {
				// Not started: the start time is shown through AppUtils.formatTime followed by 开抢.
				vh.startLayout.setVisibility(View.GONE);
				vh.noStartLayout.setVisibility(View.VISIBLE);
				
				vh.noStartTimeText.setText(AppUtils.formatTime(exercise.start_time, true)+"开抢");
				// Re-enabled here, since a recycled sold-out row may have left joinLayout disabled, and the
				// remind tap would then never fire.
				vh.joinLayout.setEnabled(true);
				vh.noStartText.setText("提醒我");
				// is_remind == 1 shows 取消提醒; any other value shows 提醒我, matching the cancel or set
				// call the listener makes.
				if(exercise.is_remind == 1) {
					vh.noStartText.setText("取消提醒");
				} else {
					vh.noStartText.setText("提醒我");
				}
			}
		}
		
		return view;
	}

	/**
	 * Caches the child views of one inflated row so recycled rows skip the lookups.
	 */
	static class DiscountPraiseExerciseViewHolder {
		public RelativeLayout mainLayout;
		public LinearLayout startLayout;
		public LinearLayout noStartLayout;
		public LinearLayout btnLayout;
		public TextView noStartTimeText;
		public TextView noStartText;
		
		public ImageView discountImage;
		public ImageView hotImage;
		public ImageView newImage;
		public TextView activityText;
		public TextView titleText;
		public TextView priceText;
		public TextView oldPriceText;
		public TextView disLine;
		
		public LinearLayout joinLayout;
		public ProgressBar activityProgress;
		public TextView waitBeginTimeText;
		
		public TextView tipText;
	}
}
