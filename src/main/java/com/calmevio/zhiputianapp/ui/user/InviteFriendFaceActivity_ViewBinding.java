/*
 * Binds the invite image screen's two views by id into the activity's fields and clears them again
 * on unbind.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.calmevio.zhiputianapp.R;

public class InviteFriendFaceActivity_ViewBinding implements Unbinder {
  private InviteFriendFaceActivity target;

  @UiThread
  public InviteFriendFaceActivity_ViewBinding(InviteFriendFaceActivity target) {
    // With no explicit root, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendFaceActivity_ViewBinding(InviteFriendFaceActivity target, View source) {
    this.target = target;

    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.ivErweima = Utils.findRequiredViewAsType(source, R.id.iv_erweima, "field 'ivErweima'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendFaceActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.loadDataView = null;
    target.ivErweima = null;
  }
}
