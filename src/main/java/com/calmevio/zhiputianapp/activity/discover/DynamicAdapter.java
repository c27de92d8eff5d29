/*
 * Lists a user's activity feed. Each row shows a date plus one of two things: a posted item with
 * its own photo and text, or a shared item shown as a fixed label above a share card with a
 * thumbnail and title. Rows are recycled through a holder kept in the view tag. Because of that,
 * getView must reset every view whose visibility depends on the item type.
 */
package com.calmevio.zhiputianapp.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.DynamicBO;
import com.calmevio.zhiputianapp.util.AppUtils;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {
	
	private List<DynamicBO> dynamics;
	
	private Context context;
	
	/**
	 * Holds the child views of one row. They are looked up once when the row is inflated and
	 * reused on every later bind.
	 */
	private class DynamicHolder {
		/*布局*/
		public RelativeLayout contentLayout, shareLayout;
		
		/*日期*/
		public TextView dateText;
		/*图片*/
		public ImageView photoView;
		/*正文*/
		public TextView contentText;
		
		/*图片*/
		public ImageView shareImageView;
		/*标题*/
		public TextView shareTitleText;
	}
	
	public DynamicAdapter(Context context, List<DynamicBO> dynamics) {
		this.context = context;
		this.dynamics = dynamics;
	}

	/**
	 * A null list counts as empty, so the list view never asks getView for a row.
	 */
	@Override
	public int getCount() {
		if (null != dynamics) {
			return dynamics.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (null != dynamics && dynamics.size() > position) {
			return dynamics.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view= null;
		
		/**
		 * 类型：0 动态 1 优惠券 2 团购 3 活动 4 店铺 5 问答 6 资讯
		 */
		DynamicBO dynamicBO = dynamics.get(position);
		DynamicHolder holder;
		if (null == convertView) {
			holder = new DynamicHolder();
			view = LayoutInflater.from(context).inflate(R.layout.my_dynamic_line_item, null);
				
			holder.dateText = (TextView)view.findViewById(R.id.date_tv);
			holder.photoView = (ImageView)view.findViewById(R.id.picture_iv);
			holder.contentText = (TextView)view.findViewById(R.id.content_tv);
			holder.shareImageView = (ImageView)view.findViewById(R.id.share_image_iv);
			holder.shareTitleText = (TextView)view.findViewById(R.id.share_title_tv);
			holder.shareLayout = (RelativeLayout)view.findViewById(R.id.share_layout);
			holder.contentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DynamicHolder)convertView.getTag();
		}
		
		// A null entry leaves the recycled row showing whatever it held before.
		if (null != dynamicBO) {
			
			holder.dateText.setText(AppUtils.formatTime(dynamicBO.getTime(), false));
			String content = "";
			
			// Types 1 to 6 only pick the label text here; their photo and share-card handling
			// comes after the switch. Any other value leaves the label empty.
			switch (dynamicBO.getType()) {
				case 0: //动态
					// Only the first photo in the list is shown.
					if (null != dynamicBO.getPhotoUrl() && dynamicBO.getPhotoUrl().size() > 0) {
						holder.photoView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(dynamicBO.getPhotoUrl().get(0).getImage(), holder.photoView);
					} else {
						holder.photoView.setVisibility(View.GONE);
					}
					
					content = dynamicBO.getContent();
					
					// Hidden here because a recycled row may come from a shared item where the
					// card was visible.
					holder.shareLayout.setVisibility(View.GONE);
					
					break;
				case 1: //优惠券
					
					content = "分享优惠券";
					
					break;
				case 2: //团购
					
					content = "分享团购";
					
					break;
				case 3: //活动
					
					content = "分享活动";
					
					break;
				case 4: //店铺
					
					content = "分享店铺";
					
					break;
				case 5: //问答
					
					content = "分享问答";
					
					break;
				case 6: //资讯
					
					content = "分享资讯";
					
					break;
				default:
					break;
			}
			
			// Every non-zero type gets the share card, including unknown ones such as 7. photoView
			// is hidden so that a row recycled from a type 0 item loses its photo.
			if (dynamicBO.getType() != 0) {
				holder.photoView.setVisibility(View.GONE);
				holder.shareLayout.setVisibility(View.VISIBLE);
				
				if (null != dynamicBO.getPhotoUrl() && dynamicBO.getPhotoUrl().size() > 0) {
					holder.shareImageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(dynamicBO.getPhotoUrl().get(0).getImage(), holder.shareImageView);
				} else {
					holder.shareImageView.setVisibility(View.GONE);
				}
				
				// Concatenating with an empty string turns the title into text, whatever its type.
				holder.shareTitleText.setText(""+dynamicBO.getTitle());
			}
			
			holder.contentText.setText(content);
			
		}			
		
		return view;
	}

}
