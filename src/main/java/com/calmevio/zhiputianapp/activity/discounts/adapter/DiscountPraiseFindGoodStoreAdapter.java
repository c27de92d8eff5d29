/*
 * Binds DiscountPraiseFindGoodStoreInfoBO comment records to rows of
 * discount_praise_find_good_store_info_list_item, each showing the commenter's avatar, name and
 * comment text. The adapter reads the list given to its constructor directly, and getView inflates
 * a row once, caches its three child views in a holder tag and rebinds them from the current
 * record unless it is null.
 */
package com.calmevio.zhiputianapp.activity.discounts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.DiscountPraiseFindGoodStoreInfoBO;

import java.util.List;

public class DiscountPraiseFindGoodStoreAdapter extends BaseAdapter {
	private Context context;
	private List<DiscountPraiseFindGoodStoreInfoBO> stores;
	
	private net.tsz.afinal.FinalBitmap imageLoader;
	
	public DiscountPraiseFindGoodStoreAdapter(Context context, List<DiscountPraiseFindGoodStoreInfoBO> stores) {
		this.context = context;
		this.stores = stores;
		imageLoader = net.tsz.afinal.FinalBitmap.create(context).configLoadingImage(R.drawable.loding_gray).configLoadfailImage(R.drawable.loding_gray);
	}

	@Override
	public int getCount() {
		// The constructor's list must be non-null; a null list throws here.
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscountPraiseFindGoodStoreInfoBO store = stores.get(position);

		DiscountPraiseFindGoodStoreViewHolder vh = null;
		View view = convertView;
		if (view == null) {
			vh = new DiscountPraiseFindGoodStoreViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.discount_praise_find_good_store_info_list_item, null);
			
			vh.memberPhoto = (ImageView) view.findViewById(R.id.member_photo);
			vh.memberNameText = (TextView) view.findViewById(R.id.member_name);
			vh.memberCommentText = (TextView) view.findViewById(R.id.member_comment);
			
			view.setTag(vh);
		} else {
			vh = (DiscountPraiseFindGoodStoreViewHolder) view.getTag();
		}
		
		// A null record skips binding and returns the view as it is.
		if(store != null) {
			// An empty avatar URL still calls the loader, with the fixed string NOPIC, so the
			// image view is never left out of the call.
			if (!TextUtils.isEmpty(store.comment_memberavatar)) {
				imageLoader.display(vh.memberPhoto, store.comment_memberavatar);
			} else {
				imageLoader.display(vh.memberPhoto, "NOPIC");
			}
			// Empty names and comments are written as empty text so a recycled row does not keep
			// the previous commenter's words.
			if (!TextUtils.isEmpty(store.comment_membername)) {
				vh.memberNameText.setText(store.comment_membername);
			}else{
				vh.memberNameText.setText("");
			}
			if (!TextUtils.isEmpty(store.comment_content)) {
				vh.memberCommentText.setText(store.comment_content);
			}else{
				vh.memberCommentText.setText("");
			}
		}
		
		return view;
	}

	/**
	 * Caches the avatar, name and comment views of one row so recycled rows skip findViewById.
	 */
	static class DiscountPraiseFindGoodStoreViewHolder {
		public ImageView memberPhoto;
		public TextView memberNameText;
		public TextView memberCommentText;
	}
}
