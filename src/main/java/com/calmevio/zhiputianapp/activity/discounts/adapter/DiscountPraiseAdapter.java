/*
 * Binds DiscountPraiseBO records to rows of discount_praise_list_item, showing each store either
 * in a lianmeng layout (price, old price, huibi amount and sold count) or in a notLianmeng layout
 * (description and visit count), chosen by is_union. Items live in the items list inherited from
 * DiscountBaseListAdapter, filled through addItems and emptied through clearItems. getView
 * inflates a row once, caches its children in a DiscountPraiseViewHolder tag and, for a non-null
 * record, rebinds the fields and the click listener. Tapping a row builds an intent for
 * DiscountPraiseInfoActivity carrying store_id and hands it to UiUtil.startActivity.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseInfoActivity;
import com.calmevio.zhiputianapp.activity.discounts.utils.DiscountBaseListAdapter;
import com.calmevio.zhiputianapp.model.DiscountPraiseBO;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.List;

public class DiscountPraiseAdapter extends DiscountBaseListAdapter {
	private Context context;
	
	private net.tsz.afinal.FinalBitmap imageLoader;
	
	public DiscountPraiseAdapter(Context context) {
		this.context = context;
		imageLoader = net.tsz.afinal.FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray);
	}

	@Override
	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public void addItems(List<Object> items, boolean refresh) {
		// Appends to the shared list; with refresh false the new rows stay off screen until
		// something calls notifyDataSetChanged.
		this.items.addAll(items);
		if(refresh){
			this.notifyDataSetChanged();
		}
	}
	
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Unlike getItem, this reads items without a null check, so the inherited list must exist
		// before the adapter is attached.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if(items != null && items.size() > 0){
			return items.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every entry must be a DiscountPraiseBO; any other type in the list throws
		// ClassCastException here.
		final DiscountPraiseBO praise = (DiscountPraiseBO) items.get(position);

		DiscountPraiseViewHolder vh = null;
		View view = convertView;
		// Inflating and looking up the children happens only for a new row; recycled rows reuse
		// the holder stored in the tag.
		if (view == null) {
			vh = new DiscountPraiseViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.discount_praise_list_item, null);
			
			vh.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			
			vh.discountImage = (ImageView) view.findViewById(R.id.discount_iv);
			vh.hotImage = (ImageView) view.findViewById(R.id.hot_iv);
			vh.newImage = (ImageView) view.findViewById(R.id.new_iv);
			
			vh.lianmengLayout = (RelativeLayout) view.findViewById(R.id.lianmeng_layout);
			vh.lianmengHuibiLayout = (LinearLayout) view.findViewById(R.id.lianmeng_huibi_layout);
			vh.lianmengTitleText = (TextView) view.findViewById(R.id.lianmeng_title_tv);
			vh.lianmengHuibiText = (TextView) view.findViewById(R.id.lianmeng_huibi_tv);
			vh.lianmengContentText = (TextView) view.findViewById(R.id.lianmeng_content_tv);
			vh.lianmengPriceText = (TextView) view.findViewById(R.id.lianmeng_price_tv);
			vh.lianmengOldPriceText = (TextView) view.findViewById(R.id.lianmeng_old_price_tv);
			vh.lianmengDisLine = (TextView) view.findViewById(R.id.lianmeng_dis_line);
			vh.lianmengSoldText = (TextView) view.findViewById(R.id.lianmeng_yishou_tv);
			
			vh.notLianmengLayout = (RelativeLayout) view.findViewById(R.id.not_lianmeng_layout);
			vh.notLianmengTitleText = (TextView) view.findViewById(R.id.not_lianmeng_title_tv);
			vh.notLianmengContentText = (TextView) view.findViewById(R.id.not_lianmeng_content_tv);
			vh.notLianmengEyeText = (TextView) view.findViewById(R.id.not_lianmeng_eye_tv);
			
			view.setTag(vh);
		} else {
			vh = (DiscountPraiseViewHolder) view.getTag();
		}
		
		// A null entry skips all binding and returns the view as it is.
		if(praise != null) {
			// The listener is replaced on every bind and captures this record, so a recycled row
			// opens the store it now shows, not the one it showed before.
			vh.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DiscountPraiseInfoActivity.class);
					intent.putExtra("store_id", praise.store_id);
					UiUtil.startActivity(context, intent);
				}
			});
			
			// Without an image URL the loader is still called, with the fixed string NOPIC,
			// instead of leaving the view untouched.
			if (!TextUtils.isEmpty(praise.store_image)) {
				imageLoader.display(vh.discountImage, praise.store_image);
			} else {
				imageLoader.display(vh.discountImage, "NOPIC");
			}
			
			// Only the value 1 shows a badge; 0 or any other value hides it.
			if(praise.is_new == 1) {
				vh.newImage.setVisibility(View.VISIBLE);
			} else {
				vh.newImage.setVisibility(View.GONE);
			}
			if(praise.is_hot == 1) {
				vh.hotImage.setVisibility(View.VISIBLE);
			} else {
				vh.hotImage.setVisibility(View.GONE);
			}
			
			// Each branch shows one layout and hides the other, so a recycled row never shows
			// both.
			if(praise.is_union == 1) {
				vh.lianmengLayout.setVisibility(View.VISIBLE);
				vh.notLianmengLayout.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(praise.store_name)) {
					vh.lianmengTitleText.setText(praise.store_name);
				} else {
					// Empty text is written explicitly so a recycled row does not keep the
					// previous store's name.
					vh.lianmengTitleText.setText("");
				}
				// A positive amount, for example 5, shows the huibi line as 5惠币; zero or less
				// hides the line and clears its text.
				if(praise.send_gold > 0) {
					vh.lianmengHuibiLayout.setVisibility(View.VISIBLE);
					vh.lianmengHuibiText.setText(praise.send_gold+"惠币");
				} else {
					vh.lianmengHuibiLayout.setVisibility(View.GONE);
					vh.lianmengHuibiText.setText("");
				}
				if(!TextUtils.isEmpty(praise.store_description)) {
					vh.lianmengContentText.setText(praise.store_description);
				} else {
					vh.lianmengContentText.setText("");
				}
				vh.lianmengPriceText.setText(praise.shop_price);
				// The old price and its strike line are shown or hidden together, keyed on
				// market_price being non-empty.
				if(!TextUtils.isEmpty(praise.market_price)) {
					vh.lianmengOldPriceText.setVisibility(View.VISIBLE);
					vh.lianmengDisLine.setVisibility(View.VISIBLE);
					vh.lianmengOldPriceText.setText(praise.market_price);
				} else {
					vh.lianmengOldPriceText.setVisibility(View.GONE);
					vh.lianmengDisLine.setVisibility(View.GONE);
				}
				
				// join_number is appended after 已售, so 12 shows as 已售12.
				vh.lianmengSoldText.setText("已售"+praise.join_number);
			} else {
				vh.lianmengLayout.setVisibility(View.GONE);
				vh.notLianmengLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(praise.store_name)) {
					vh.notLianmengTitleText.setText(praise.store_name);
				} else {
					vh.notLianmengTitleText.setText("");
				}
				if(!TextUtils.isEmpty(praise.store_description)) {
					vh.notLianmengContentText.setText(praise.store_description);
				} else {
					vh.notLianmengContentText.setText("");
				}
				// Concatenating with an empty string passes setText a String; passing an int would
				// make TextView look it up as a string resource id.
				vh.notLianmengEyeText.setText(praise.visit_count+"");
			}
		}
		
		return view;
	}

	/**
	 * Holds the child views of one inflated row so getView skips findViewById on recycled rows.
	 */
	static class DiscountPraiseViewHolder {
		public RelativeLayout mainLayout;
		
		public ImageView discountImage;
		public ImageView hotImage;
		public ImageView newImage;
		
		public RelativeLayout lianmengLayout;
		public LinearLayout lianmengHuibiLayout;
		public TextView lianmengTitleText;
		public TextView lianmengHuibiText;
		public TextView lianmengContentText;
		public TextView lianmengPriceText;
		public TextView lianmengOldPriceText;
		public TextView lianmengDisLine;
		public TextView lianmengSoldText;
		
		public RelativeLayout notLianmengLayout;
		public TextView notLianmengTitleText;
		public TextView notLianmengContentText;
		public TextView notLianmengEyeText;
	}
}
