package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 视频的控制条：显示时通知监听者。
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface OnShownListener {
        void onShown();
    }

    private PLVideoTextureView player;
    private View anchor;
    private OnShownListener onShownListener;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMediaPlayer(PLVideoTextureView player) {
        this.player = player;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        if (onShownListener != null) {
            onShownListener.onShown();
        }
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setOnShownListener(OnShownListener onShownListener) {
        this.onShownListener = onShownListener;
    }
}
