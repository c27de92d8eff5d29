/*
 * Fills MyAttentActivity's list field and load-state field from its layout, and nulls both on
 * unbind(), which may be called only once.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.commonlibrary.widget.WkListView;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.calmevio.zhiputianapp.R;

public class MyAttentActivity_ViewBinding implements Unbinder {
    private MyAttentActivity target;

    @UiThread
    public MyAttentActivity_ViewBinding(MyAttentActivity target) {
        // Looks the views up under the window's decor view, so the activity's content view must be
        // set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAttentActivity_ViewBinding(MyAttentActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another class; the quoted field name labels
        // that error.
        target.wkListView = Utils.findRequiredViewAsType(source, R.id.wk_list_view, "field 'wkListView'", WkListView.class);
        target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyAttentActivity target = this.target;
        // Nulling target below makes a second unbind() fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wkListView = null;
        target.loadDataView = null;
    }
}
