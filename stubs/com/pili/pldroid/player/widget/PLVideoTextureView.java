/*
 * Stand-in for PLDroidPlayer's PLVideoTextureView (com.pili.pldroid.player.widget), which no
 * registry serves: the video view, a TextureView inside a FrameLayout, with only the members that
 * the app calls - the display aspect mode (0 the video's own size, 1 fit, 2 fill) and the media
 * controller, which it hands itself to and shows when the video is touched.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

public class PLVideoTextureView extends FrameLayout {

    private int aspectRatio;
    private IMediaController controller;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new TextureView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && controller != null) {
            controller.show();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
