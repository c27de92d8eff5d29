/*
 * List adapter with one image row per PromotionBO. It indexes the list passed to its constructor
 * for the count, the items and each row.
 */
package com.calmevio.zhiputianapp.activity.onlinestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.PromotionBO;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.List;

/**
 * 天天活动列表（OnlineStoreActivitiesFragment 和搜索页）：每行一张活动图，按图片的宽高比显示。
 */
public class PromotionAdapter extends BaseAdapter {
    private Context context;
    private List<PromotionBO> promotions;

    public PromotionAdapter(Context context, List<PromotionBO> promotions) {
        this.context = context;
        this.promotions = promotions;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object getItem(int position) {
        return promotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and the height and image below are set again on every call, so a
        // reused row never keeps the previous promotion's look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.promotion_list_item, parent, false);
        }
        PromotionBO promotion = promotions.get(position);
        ImageView picImage = (ImageView) convertView.findViewById(R.id.promotion_iv);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height keeps the picture's aspect ratio at full screen width. For example, 1080 px of
        // width with a 750x400 picture gives 1080*400/750 = 576 after integer division. A
        // pic_width of 0 or less falls back to half the width, here 540, which avoids dividing by
        // zero.
        picImage.getLayoutParams().height = promotion.pic_width > 0 ? width * promotion.pic_height / promotion.pic_width : width / 2;
        ImageLoader3.displayImage(promotion.pic_url, picImage, R.drawable.loding, R.drawable.loding);
        return convertView;
    }
}
