/*
 * Binds DiscountPraiseCoinBO records from a caller-supplied list to rows of
 * discount_praise_coin_list_item, showing image, new and hot badges, name, huibi amount,
 * description, current and old prices and sold count. The adapter stores the reference it was
 * given rather than copying it, so changes the caller makes to that list appear after
 * notifyDataSetChanged. getView inflates a row once, caches its children in a
 * DiscountPraiseCoinViewHolder tag and rebinds the shown fields whenever the current record is
 * non-null.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.DiscountPraiseCoinBO;

import java.util.List;

public class DiscountPraiseCoinAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountPraiseCoinBO> coins;
	
	private net.tsz.afinal.FinalBitmap imageLoader;
	
	public DiscountPraiseCoinAdapter(Context context, List<DiscountPraiseCoinBO> coins) {
		this.context = context;
		this.coins = coins;
		imageLoader = net.tsz.afinal.FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null; size and get are called on it
		// directly.
		return coins.size();
	}

	@Override
	public Object getItem(int position) {
		return coins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscountPraiseCoinBO coin = coins.get(position);

		DiscountPraiseCoinViewHolder vh = null;
		View view = convertView;
		// Only a new row is inflated and searched for children; a recycled row takes its holder
		// from the tag.
		if (view == null) {
			vh = new DiscountPraiseCoinViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.discount_praise_coin_list_item, null);
			
			vh.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			vh.discountImage = (ImageView) view.findViewById(R.id.discount_iv);
			vh.hotImage = (ImageView) view.findViewById(R.id.hot_iv);
			vh.newImage = (ImageView) view.findViewById(R.id.new_iv);
			vh.titleText = (TextView) view.findViewById(R.id.title_tv);
			vh.huibiText = (TextView) view.findViewById(R.id.huibi_tv);
			vh.contentText = (TextView) view.findViewById(R.id.content_tv);
			vh.priceText = (TextView) view.findViewById(R.id.price_tv);
			vh.oldPriceText = (TextView) view.findViewById(R.id.old_price_tv);
			vh.disLine = (TextView) view.findViewById(R.id.dis_line);
			vh.soldText = (TextView) view.findViewById(R.id.yishou_tv);
			
			view.setTag(vh);
		} else {
			vh = (DiscountPraiseCoinViewHolder) view.getTag();
		}
		
		if(coin != null) {
			vh.mainLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			
			// An empty image URL sends the fixed string NOPIC to the loader rather than skipping
			// the call.
			if (!TextUtils.isEmpty(coin.store_image)) {
				imageLoader.display(vh.discountImage, coin.store_image);
			} else {
				imageLoader.display(vh.discountImage, "NOPIC");
			}
			
			if(coin.is_new == 1) {
				vh.newImage.setVisibility(View.VISIBLE);
			} else {
				vh.newImage.setVisibility(View.GONE);
			}
			if(coin.is_hot == 1) {
				vh.hotImage.setVisibility(View.VISIBLE);
			} else {
				vh.hotImage.setVisibility(View.GONE);
			}
			
			// Empty names become empty text so a recycled row does not keep the previous title.
			if(!TextUtils.isEmpty(coin.store_name)) {
				vh.titleText.setText(coin.store_name);
			} else {
				vh.titleText.setText("");
			}
			// The amount is shown even when it is zero, unlike the praise list, which hides the
			// line for zero or less.
			vh.huibiText.setText(coin.send_gold+"惠币");
			if(!TextUtils.isEmpty(coin.store_description)) {
				vh.contentText.setText(coin.store_description);
			} else {
				vh.contentText.setText("");
			}
			// Both prices go through Double.valueOf and %.2f, so 12.5 shows as ￥12.50; if a price
			// is text that does not parse, NumberFormatException is thrown before any text is set,
			// and String.format uses the default locale's decimal separator.
			vh.priceText.setText("￥"+String.format("%.2f", Double.valueOf(coin.shop_price)));
			vh.oldPriceText.setText("￥"+String.format("%.2f", Double.valueOf(coin.market_price)));
			
			// join_number follows the 已售 prefix, so 30 shows as 已售30.
			vh.soldText.setText("已售"+coin.join_number);
		}
		
		return view;
	}

	static class DiscountPraiseCoinViewHolder {
		public RelativeLayout mainLayout;
		public LinearLayout wrapperLayout;
		public ImageView discountImage;
		public ImageView hotImage;
		public ImageView newImage;
		public TextView titleText;
		public TextView huibiText;
		public TextView contentText;
		public TextView priceText;
		public TextView oldPriceText;
		public TextView disLine;
		public TextView soldText;
	}
}
