/*
 * Adapter for a grid of local image paths, where a slot with an empty path draws the add-picture
 * icon. Taps and long presses call back into the hosting ComplainAndSuggestActivity. The empty
 * slot calls pickPhotos, and other slots call previewImages or deleteImage with their position.
 * The list is kept by reference, so changes the activity makes to it show after
 * notifyDataSetChanged.
 */
package com.calmevio.zhiputianapp.activity.discover;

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
 * 互动页的图片格：点图片预览、长按删除；空路径（""）的一格是“添加图片”。
 * context 须是 ComplainAndSuggestActivity。
 */
public class SuggestImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;

    public SuggestImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // The count includes the empty add slot, since it is an entry in the same list.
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
        // Views are recycled, so each branch below sets both the click and long-click handlers for
        // the slot it is drawing now.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false);
        }
        // The cast throws ClassCastException if the adapter was built with any other context.
        final ComplainAndSuggestActivity activity = (ComplainAndSuggestActivity) context;
        ImageView image = (ImageView) convertView.findViewById(R.id.post_image_iv);
        if (TextUtils.isEmpty(paths.get(position))) {
            image.setImageResource(R.drawable.icon_addpic_unfocused);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.pickPhotos();
                }
            });
            // Clears a long-press delete handler left over from a recycled image cell.
            image.setOnLongClickListener(null);
        } else {
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.previewImages(position);
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.deleteImage(position);
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }
        return convertView;
    }
}
