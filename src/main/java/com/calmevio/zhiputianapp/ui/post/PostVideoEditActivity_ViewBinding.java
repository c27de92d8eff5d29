/*
 * Binds the video edit screen's views into the activity's fields and routes taps on five of them
 * to the activity's onViewClicked, then undoes both in unbind. The constructor looks up every id
 * under one root view, and each required lookup throws if the id is missing or the view has
 * another type. It must be built on the UI thread after the layout is set. unbind may run once: it
 * clears the target first, so a second call throws.
 */
package com.calmevio.zhiputianapp.ui.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevio.zhiputianapp.R;

public class PostVideoEditActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set in the constructor and cleared first in unbind, which is
     * how a repeated unbind is detected.
     */
    private PostVideoEditActivity target;
    /**
     * The five clickable views are kept here because unbind nulls the activity's fields before
     * removing listeners, so these references are its only way back to the views.
     */
    private View videoCoverIvView;
    private View videoDeleteIvView;
    private View addVideoIvView;
    private View saveSelectLayoutView;
    private View editCoverTvView;

    @UiThread
    public PostVideoEditActivity_ViewBinding(PostVideoEditActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window
        // rather than one subtree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostVideoEditActivity_ViewBinding(final PostVideoEditActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text only names the field in the exception thrown when the view is absent or
        // of the wrong type.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
        target.videoFrameLayout = Utils.findRequiredViewAsType(source, R.id.video_frame_layout, "field 'videoFrameLayout'", FrameLayout.class);
        // A clickable view is found once and then cast for the field, so the same instance gets
        // both the field and the listener.
        view = Utils.findRequiredView(source, R.id.video_cover_iv, "field 'videoCoverIv' and method 'onViewClicked'");
        target.videoCoverIv = Utils.castView(view, R.id.video_cover_iv, "field 'videoCoverIv'", ImageView.class);
        videoCoverIvView = view;
        // Butter Knife's debouncing listener ignores clicks that arrive before it re-enables
        // itself on the next main-loop pass. That gate is shared by all such listeners, so a quick
        // double tap across these views reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one call.
        target.videoPlayIv = Utils.findRequiredViewAsType(source, R.id.video_paly_iv, "field 'videoPlayIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.video_delete_iv, "field 'videoDeleteIv' and method 'onViewClicked'");
        target.videoDeleteIv = Utils.castView(view, R.id.video_delete_iv, "field 'videoDeleteIv'", ImageView.class);
        videoDeleteIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.haveVideoLayout = Utils.findRequiredViewAsType(source, R.id.have_video_layout, "field 'haveVideoLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.add_video_iv, "field 'addVideoIv' and method 'onViewClicked'");
        target.addVideoIv = Utils.castView(view, R.id.add_video_iv, "field 'addVideoIv'", ImageView.class);
        addVideoIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.coverLayout = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'coverLayout'", LinearLayout.class);
        target.loadingCoverLayout = Utils.findRequiredViewAsType(source, R.id.loading_cover_layout, "field 'loadingCoverLayout'", LinearLayout.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.saveSelectIv = Utils.findRequiredViewAsType(source, R.id.save_select_iv, "field 'saveSelectIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.save_select_layout, "field 'saveSelectLayout' and method 'onViewClicked'");
        target.saveSelectLayout = Utils.castView(view, R.id.save_select_layout, "field 'saveSelectLayout'", LinearLayout.class);
        saveSelectLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_cover_tv, "field 'editCoverTv' and method 'onViewClicked'");
        target.editCoverTv = Utils.castView(view, R.id.edit_cover_tv, "field 'editCoverTv'", TextView.class);
        editCoverTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound last: if any id above is missing, the constructor throws before later fields are
        // set, and they stay null.
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    }

    /**
     * Undoes the binding in a fixed order: the target reference, then the fourteen view fields,
     * then the five listeners. Subclasses that override it must call it.
     */
    @Override
    @CallSuper
    public void unbind() {
        PostVideoEditActivity target = this.target;
        // A second call finds target already null and throws IllegalStateException without
        // touching any views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.videoFrameLayout = null;
        target.videoCoverIv = null;
        target.videoPlayIv = null;
        target.videoDeleteIv = null;
        target.haveVideoLayout = null;
        target.addVideoIv = null;
        target.coverLayout = null;
        target.loadingCoverLayout = null;
        target.recyclerview = null;
        target.saveSelectIv = null;
        target.saveSelectLayout = null;
        target.editCoverTv = null;
        target.bottomLayout = null;

        // Listeners are removed through the saved views, so the views no longer hold listeners
        // that reference the activity.
        videoCoverIvView.setOnClickListener(null);
        videoCoverIvView = null;
        videoDeleteIvView.setOnClickListener(null);
        videoDeleteIvView = null;
        addVideoIvView.setOnClickListener(null);
        addVideoIvView = null;
        saveSelectLayoutView.setOnClickListener(null);
        saveSelectLayoutView = null;
        editCoverTvView.setOnClickListener(null);
        editCoverTvView = null;
    }
}
