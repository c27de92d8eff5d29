/*
 * Shows a list of DiscountPraiseInfoBO entries as list rows, one row per entry, reusing recycled
 * row views through a holder stored in each row's tag. The count, item and id methods read the
 * list passed to the constructor, which the adapter holds by reference, so the caller's changes
 * appear once the list view reads the adapter again. getView looks up the entry, inflates or
 * reuses the row, fills every field and sets a click handler that opens a detail screen chosen by
 * type_id. One image loader, set up in the constructor, fetches the pictures for all rows.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.CoinChartsInfo;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseDiscountInfoActivity;
import com.calmevio.zhiputianapp.activity.discounts.DiscountPraiseExerciseInfoActivity;
import com.calmevio.zhiputianapp.model.DiscountPraiseInfoBO;
import com.calmevio.zhiputianapp.util.UiUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DiscountPraiseDiscountAdapter extends BaseAdapter {
	/**
	 * Held by reference and read on every getCount and getView call, so it must not be null and
	 * the caller's edits show on the next redraw.
	 */
	private List<DiscountPraiseInfoBO> discountList;
	private Context                    context;
	private FinalBitmap                    imageLoader;

	public DiscountPraiseDiscountAdapter(Context context,List<DiscountPraiseInfoBO> discountList){
		this.context=context;
		this.discountList=discountList;
		// Built once so all rows share one loader; the same gray drawable shows while a picture
		// loads and when loading fails.
		imageLoader=FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray);
	}
	@Override
	public int getCount() {
		return discountList.size();
	}

	@Override
	public Object getItem(int position) {
		return discountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DiscountPraiseInfoBO info=discountList.get(position);
		ViewHolder2 holder;
		// No recycled row is available, so inflate one and cache its child views in a holder set
		// as the tag; later reuse then skips the findViewById lookups.
		if(convertView==null){
			holder=new ViewHolder2();
			// Inflated with a null parent, so the layout params on the item's root element are not
			// resolved against the list.
			convertView=LayoutInflater.from(context).inflate(R.layout.discount_praise_info_for_discount_list_item, null);
			holder.mainLayout=(RelativeLayout)convertView.findViewById(R.id.main_layout);
			holder.discountIv=(ImageView)convertView.findViewById(R.id.discount_iv);
			holder.hotIv=(ImageView)convertView.findViewById(R.id.hot_iv);
			holder.newIv=(ImageView)convertView.findViewById(R.id.new_iv);
			holder.titleTv=(TextView)convertView.findViewById(R.id.title_tv);
			holder.photoIconIv=(ImageView)convertView.findViewById(R.id.photo_icon_iv);
			holder.contentTv=(TextView)convertView.findViewById(R.id.content_tv);
			holder.priceTv=(TextView)convertView.findViewById(R.id.price_tv);
			holder.oldPriceLayout=(RelativeLayout)convertView.findViewById(R.id.old_price_layout);
			holder.oldPriceTv=(TextView)convertView.findViewById(R.id.old_price_tv);
			holder.disLine=(TextView)convertView.findViewById(R.id.dis_line);
			holder.yishouTv=(TextView)convertView.findViewById(R.id.yishou_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder2)convertView.getTag();
		}
		// A null entry leaves the row untouched, so a recycled view keeps what the previous entry
		// showed.
		if(info!=null){
			// The listener is replaced on each bind and captures this entry, so a recycled row
			// always opens the entry it now shows.
			holder.mainLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Type 1 passes id as discount_id, type 2 passes second_id rather than id, and
					// type 3 passes id as activity_id; any other type ignores the click.
					if(info.type_id==1){
						Intent intent=new Intent(context,DiscountPraiseDiscountInfoActivity.class);
						intent.putExtra("discount_id", info.id);
						UiUtil.startActivity(context, intent);
					}else if(info.type_id==2){
						Intent intent=new Intent(context,CoinChartsInfo.class);
						intent.putExtra("coincharts_id", info.second_id);
						UiUtil.startActivity(context, intent);
					}else if(info.type_id==3){
						Intent intent=new Intent(context,DiscountPraiseExerciseInfoActivity.class);
						intent.putExtra("activity_id", info.id);
						UiUtil.startActivity(context, intent);
					}
				}
				
			});
			
			if(!TextUtils.isEmpty(info.image)){
				imageLoader.display(holder.discountIv, info.image);
			}else{
				// An empty image still calls the loader for this view with the fixed "NOPIC"
				// string, rather than leaving the previous entry's picture untouched.
				imageLoader.display(holder.discountIv,"NOPIC");
			}
			// Only the value 1 shows the badge; any other value uses GONE, which also frees the
			// badge's space.
			if(info.is_new==1){
				holder.newIv.setVisibility(View.VISIBLE);
			}else{
				holder.newIv.setVisibility(View.GONE);
			}
			if(info.is_hot==1){
				holder.hotIv.setVisibility(View.VISIBLE);
			}else{
				holder.hotIv.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(info.title)){
				holder.titleTv.setText(info.title);
			}else{
				holder.titleTv.setText("");
			}
			// The icon follows the same type numbers as the click routing: types 1 to 3 each get
			// one drawable, and any other type removes the icon.
			if(info.type_id==1){
				holder.photoIconIv.setVisibility(View.VISIBLE);
				holder.photoIconIv.setBackgroundResource(R.drawable.icon_hui);
			}else if(info.type_id==2){
				holder.photoIconIv.setVisibility(View.VISIBLE);
				holder.photoIconIv.setBackgroundResource(R.drawable.icon_zhuan);
			}else if(info.type_id==3){
				holder.photoIconIv.setVisibility(View.VISIBLE);
				holder.photoIconIv.setBackgroundResource(R.drawable.icon_qiang);
			}else{
				holder.photoIconIv.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(info.description)){
				holder.contentTv.setText(info.description);
			}else{
				holder.contentTv.setText("");
			}
			// Type 1 shows the price text as given. Other types parse and format it, e.g. "12.5"
			// becomes "￥12.50". An empty price shows nothing, and a non-numeric price throws here.
			if(info.type_id==1){
				holder.priceTv.setText(info.shop_price);
			}else if(!TextUtils.isEmpty(info.shop_price)){
				holder.priceTv.setText("￥"+String.format("%.2f", Float.parseFloat(info.shop_price)));
			}else{
				holder.priceTv.setText("");
			}
			// The whole old-price block depends on market_price; type 1 shows the raw text, and
			// other types format it like shop_price, so a non-numeric value throws here as well.
			if(!TextUtils.isEmpty(info.market_price)){
				holder.oldPriceLayout.setVisibility(View.VISIBLE);
				if(info.type_id==1){
					holder.oldPriceTv.setText(info.market_price);
				}else{
					holder.oldPriceTv.setText("￥"+String.format("%.2f", Float.parseFloat(info.market_price)));
				}
			}else{
				holder.oldPriceLayout.setVisibility(View.GONE);
			}
			// join_num is appended to the fixed label with no formatting.
			holder.yishouTv.setText("已售"+info.join_num);
			
		}
		
		return convertView;
	}
	
	/**
	 * Static, so it keeps no reference to the adapter; each inflated row owns one instance through
	 * its tag.
	 */
	static class ViewHolder2 {
		public RelativeLayout mainLayout;
		public ImageView discountIv;
		public ImageView hotIv; // 热销
		public ImageView newIv; // 最新
		public TextView titleTv;
		public ImageView photoIconIv;
		public TextView contentTv;
		public TextView priceTv;
		//原售价
		public RelativeLayout oldPriceLayout;
		public TextView oldPriceTv;
		public TextView disLine;
		//已售数量
		public TextView yishouTv;
	}
}
