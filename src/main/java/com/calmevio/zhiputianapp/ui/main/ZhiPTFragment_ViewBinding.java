/*
 * Has only a constructor that takes an explicit source view, so the fragment must pass its own
 * inflated root. unbind may run only once.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevio.zhiputianapp.R;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;

/**
 * Wires ZhiPTFragment's loading layout and title bars to its layout.
 */
public class ZhiPTFragment_ViewBinding implements Unbinder {
  private ZhiPTFragment target;

  @UiThread
  public ZhiPTFragment_ViewBinding(ZhiPTFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is of another type, rather
    // than leaving the field null.
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.titlebar_layout = Utils.findRequiredViewAsType(source, R.id.titlebar_layout, "field 'titlebar_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhiPTFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadDataView = null;
    target.titlebar = null;
    target.titlebar_layout = null;
  }
}
