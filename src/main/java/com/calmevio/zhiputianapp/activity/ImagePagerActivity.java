/*
 * Shows one image at a time from the "images" extra, with its matching caption from "content",
 * starting at "image_index". Tapping the image moves to the next one and wraps to the first.
 * initView reads the extras and calls show, which loads the current path through the ImageLoader
 * initialised in App and updates the caption and the title.
 */
package com.calmevio.zhiputianapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览：显示 "images" 中第 "image_index" 张图片和 "content" 中它的文字，点图片看下一张。
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> images;
    private ArrayList<String> contents;
    private int index;
    private ImageView imageView;
    private TextView contentText;
    private TitleBar titleBar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_pager);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackButton(this);
        imageView = (ImageView) findViewById(R.id.pager_image_iv);
        contentText = (TextView) findViewById(R.id.pager_content_tv);
        images = getIntent().getStringArrayListExtra("images");
        contents = getIntent().getStringArrayListExtra("content");
        index = getIntent().getIntExtra("image_index", 0);
        // With no images there is nothing to show, so the screen closes at once and the click
        // listener is never set.
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with 3 images, index 2 becomes 0.
                index = (index + 1) % images.size();
                show();
            }
        });
        show();
    }

    private void show() {
        String path = images.get(index);
        ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, imageView);
        // A missing or shorter caption list gives an empty caption rather than an out-of-range
        // read.
        contentText.setText(contents != null && index < contents.size() ? contents.get(index) : "");
        // The title counts from 1: index 0 of 5 images shows "1/5".
        titleBar.setTitle((index + 1) + "/" + images.size(), this);
    }
}
