/*
 * Looks up seven views under a root view, stores them in MainActivity's fields, and gives five of
 * them a click listener. The five clickable views are also kept in this object's own fields, so
 * unbind can detach their listeners after it has nulled the activity's fields. unbind undoes all
 * of this exactly once.
 */
package com.calmevio.zhiputianapp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmevio.zhiputianapp.R;

/**
 * Wires MainActivity's fields to its layout and routes the publish button, the three publish
 * choices and the overlay's backdrop to onViewClicked.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target means the bindings are already released.
   */
  private MainActivity target;

  /**
   * These are kept apart from the activity's fields because unbind nulls those fields before it
   * detaches the listeners, and it still needs these views to do that.
   */
  private View ivPostView;
  private View postImagetxtLayoutView;
  private View postQuestionanswerLayoutView;
  private View postVideoLayoutView;
  private View llOverrideView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so setContentView must already have run or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // viewTop only gets a field; it has no click handler.
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
    // findRequiredView throws when the id is absent; its error message uses this description,
    // which names both the field and the handler method.
    view = Utils.findRequiredView(source, R.id.iv_post, "field 'ivPost' and method 'onViewClicked'");
    target.ivPost = Utils.castView(view, R.id.iv_post, "field 'ivPost'", ImageView.class);
    ivPostView = view;
    // Every listener forwards to the same onViewClicked, which must tell the views apart by the
    // View passed in. The debouncing base class drops repeat taps that arrive before the first one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_imagetxt_layout, "field 'postImagetxtLayout' and method 'onViewClicked'");
    target.postImagetxtLayout = Utils.castView(view, R.id.post_imagetxt_layout, "field 'postImagetxtLayout'", LinearLayout.class);
    postImagetxtLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_video_layout, "field 'postVideoLayout' and method 'onViewClicked'");
    target.postVideoLayout = Utils.castView(view, R.id.post_video_layout, "field 'postVideoLayout'", LinearLayout.class);
    postVideoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_questionanswer_layout, "field 'postQuestionanswerLayout' and method 'onViewClicked'");
    target.postQuestionanswerLayout = Utils.castView(view, R.id.post_questionanswer_layout, "field 'postQuestionanswerLayout'", LinearLayout.class);
    postQuestionanswerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_override, "field 'llOverride' and method 'onViewClicked'");
    target.llOverride = Utils.castView(view, R.id.ll_override, "field 'llOverride'", LinearLayout.class);
    llOverrideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Lookup and cast happen in one call because this view has no listener to keep.
    target.activityMainUi = Utils.findRequiredViewAsType(source, R.id.activity_main_ui, "field 'activityMainUi'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTop = null;
    target.ivPost = null;
    target.postImagetxtLayout = null;
    target.postVideoLayout = null;
    target.postQuestionanswerLayout = null;
    target.llOverride = null;
    target.activityMainUi = null;

    // Each listener captures target, so detaching them stops the views from holding on to the
    // activity.
    ivPostView.setOnClickListener(null);
    ivPostView = null;
    postImagetxtLayoutView.setOnClickListener(null);
    postImagetxtLayoutView = null;
    postVideoLayoutView.setOnClickListener(null);
    postVideoLayoutView = null;
    postQuestionanswerLayoutView.setOnClickListener(null);
    postQuestionanswerLayoutView = null;
    llOverrideView.setOnClickListener(null);
    llOverrideView = null;
  }
}
