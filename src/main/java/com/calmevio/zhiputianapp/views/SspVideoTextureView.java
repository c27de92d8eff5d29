package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 列表里的视频视图，记住全屏时放它的容器。
 */
public class SspVideoTextureView extends PLVideoTextureView {

    private FrameLayout fullScreenView;

    public SspVideoTextureView(Context context) {
        super(context);
    }

    public SspVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullScreenView(FrameLayout fullScreenView) {
        this.fullScreenView = fullScreenView;
    }
}
