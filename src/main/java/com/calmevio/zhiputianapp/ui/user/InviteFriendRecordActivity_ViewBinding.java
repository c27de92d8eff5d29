/*
 * Binds the invite record screen's list, load-state layout and total-reward text by id into the
 * activity's fields, and clears them on unbind.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.calmevio.zhiputianapp.R;

public class InviteFriendRecordActivity_ViewBinding implements Unbinder {
  private InviteFriendRecordActivity target;

  @UiThread
  public InviteFriendRecordActivity_ViewBinding(InviteFriendRecordActivity target) {
    // With no root view given, ids are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendRecordActivity_ViewBinding(InviteFriendRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of another type, naming the field in the
    // message.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerViewWithFooter.class);
    target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    target.tvGoldNum = Utils.findRequiredViewAsType(source, R.id.tv_gold_num, "field 'tvGoldNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendRecordActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are released by nulling the activity's fields.
    target.recyclerview = null;
    target.loadDataView = null;
    target.tvGoldNum = null;
  }
}
