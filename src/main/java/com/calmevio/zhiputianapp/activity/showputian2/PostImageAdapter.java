/*
 * Backs a list of image slots for composing a post, one cell per path: a non-empty path shows a
 * rounded thumbnail with a delete button, and an empty path shows an add-image tile. Every tap is
 * forwarded to the context cast to ShowPutianSimplePostActivity, so the adapter must be built with
 * that activity. Tapping a cell calls showImage, the delete button calls removeImage, and the add
 * tile calls pickImage, each passing the cell's position where one applies. The caller's list is
 * read directly, not copied.
 */
package com.calmevio.zhiputianapp.activity.showputian2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.util.ImageLoader3;

import java.util.List;

public class PostImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> imagePaths;

    public PostImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the path; code that needs the path reads it from
        // its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String imagePath = imagePaths.get(position);
        // A new cell is inflated on every call and convertView is not reused, so each cell's
        // listeners and visibility start from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.show_putian_post_image_item_new,  null);
        final RelativeLayout addImageLayout = (RelativeLayout)view.findViewById(R.id.addimage_layout);
        final RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_iv);
        ImageView deleteImageView = (ImageView) view.findViewById(R.id.delete_iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShowPutianSimplePostActivity) context).showImage(position);
            }
        });
        if(!TextUtils.isEmpty(imagePath)){
            addImageLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.VISIBLE);
            ImageLoader3.loadRoundImage(context,imagePath,imageView,10);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ShowPutianSimplePostActivity) context).removeImage(position);
                }
            });
        }else{
            addImageLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            addImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ShowPutianSimplePostActivity) context).pickImage();
                }
            });
        }
        return view;
    }
}
