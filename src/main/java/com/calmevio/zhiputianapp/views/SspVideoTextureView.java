/*
 * A PLVideoTextureView that also holds one reference, the FrameLayout passed to setFullScreenView.
 * Both constructors only call the player view's own constructors, so it can be created in code or
 * inflated from XML.
 */
package com.calmevio.zhiputianapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 帖子与发布页里的视频视图：记住全屏时放它的容器。
 */
public class SspVideoTextureView extends PLVideoTextureView {

    private FrameLayout fullScreenView;

    public SspVideoTextureView(Context context) {
        super(context);
    }

    public SspVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 全屏播放时所在的容器（页面把视频移进去） */
    public void setFullScreenView(FrameLayout fullScreenView) {
        this.fullScreenView = fullScreenView;
    }
}
