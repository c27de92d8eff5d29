/*
 * Draws a grid of local image paths in which an empty path is the add cell. Every cell calls back
 * into the hosting ZhiPutianPostQuestionActivity: pickImage for the add cell, and openImagePager
 * or confirmDeleteImage with the cell's position for an image. All list changes are made by that
 * activity, not by this adapter.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmevio.zhiputianapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发布问答的图片格：点图片预览、长按删除；空路径（""）的一格是“添加图片”。
 * context 须是 ZhiPutianPostQuestionActivity。
 */
public class PostImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;

    public PostImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false);
        }
        // Throws ClassCastException if the adapter was built with any other Context.
        final ZhiPutianPostQuestionActivity activity = (ZhiPutianPostQuestionActivity) context;
        ImageView image = (ImageView) convertView.findViewById(R.id.post_image_iv);
        if (TextUtils.isEmpty(paths.get(position))) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pickImage();
                }
            });
            // A recycled view may still carry an image cell's delete listener, so it is cleared
            // for the add cell.
            image.setOnLongClickListener(null);
        } else {
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openImagePager(position);
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.confirmDeleteImage(position);
                    // Returning true consumes the long press so the click listener does not also
                    // open the preview.
                    return true;
                }
            });
        }
        return convertView;
    }
}
