/*
 * An overlay that implements the player's IMediaController, with one play/pause ImageButton
 * created in code and centered. show() chooses the button icon from the player state, makes the
 * overlay visible, restarts a 3-second hide timer and notifies the listener. The button toggles
 * playback and then calls show() again, so every tap keeps the overlay up for another 3 seconds.
 * Until setMediaPlayer is called, the button does nothing.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 视频的控制条：盖在视频上，点视频时显示（连同布局里放进来的标题、返回等子视图）和一个
 * 播放/暂停键，3 秒后自己隐藏；显示时通知监听者。显示时它接住触摸（页面可在上面加手势）。
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface OnShownListener {
        void onShown();
    }

    private static final int SHOW_TIME = 3000;

    private PLVideoTextureView player;
    private View anchor;
    private OnShownListener onShownListener;
    private final ImageButton pauseButton;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        pauseButton = new ImageButton(context);
        // A transparent background, so only the icon shows over the video.
        pauseButton.setBackgroundColor(0);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });
        addView(pauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Being clickable makes the visible overlay consume touches instead of passing them to the
        // view below it.
        setClickable(true);
        // Starts hidden until the first show().
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(PLVideoTextureView player) {
        this.player = player;
    }

    /** 控制条对着的视频视图 */
    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void show() {
        // With no player, or when playback is paused, the play icon is shown.
        pauseButton.setImageResource(player != null && player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        setVisibility(VISIBLE);
        // Removing the pending hide first means repeated show() calls push the hide time back,
        // instead of hiding when the first timer fires.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
        if (onShownListener != null) {
            onShownListener.onShown();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnShownListener(OnShownListener onShownListener) {
        this.onShownListener = onShownListener;
    }
}
