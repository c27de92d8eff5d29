/*
 * Looks up nine views under the given root and assigns them to MyHuibiActivity's fields. The four
 * clickable views are also kept in private fields, so unbind can detach their listeners after it
 * has nulled the activity's fields. The one-argument constructor searches the window's decor view,
 * so the content view must already be set.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.commonlibrary.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.calmevio.zhiputianapp.R;

/**
 * Binds the MyHuibiActivity fields and routes four clicks to onViewClicked. unbind reverses both.
 */
public class MyHuibiActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used as the already-unbound marker.
     */
    private MyHuibiActivity target;
    /**
     * Kept apart from the target's fields because unbind nulls those first and still needs these
     * views to clear their listeners.
     */
    private View backIvView;
    private View tvGetgoldView;
    private View tvExchangeView;
    private View tvGiveView;

    @UiThread
    public MyHuibiActivity_ViewBinding(MyHuibiActivity target) {
        // Binds against the decor view, which holds the activity's whole content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyHuibiActivity_ViewBinding(final MyHuibiActivity target, View source) {
        this.target = target;

        View view;
        // This is a required lookup: a missing id throws with this description, which names both
        // the field and the handler.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
        // castView throws if the view found is not an ImageView.
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        backIvView = view;
        // All four listeners call the same onViewClicked, which must tell them apart by v.
        // Debouncing drops taps that arrive before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_getgold, "field 'tvGetgold' and method 'onViewClicked'");
        target.tvGetgold = Utils.castView(view, R.id.tv_getgold, "field 'tvGetgold'", TextView.class);
        tvGetgoldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exchange, "field 'tvExchange' and method 'onViewClicked'");
        target.tvExchange = Utils.castView(view, R.id.tv_exchange, "field 'tvExchange'", TextView.class);
        tvExchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_give, "field 'tvGive' and method 'onViewClicked'");
        target.tvGive = Utils.castView(view, R.id.tv_give, "field 'tvGive'", TextView.class);
        tvGiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining five views have no handlers, so the lookup and cast are a single call.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerViewWithFooter.class);
        target.tvGoldNum = Utils.findRequiredViewAsType(source, R.id.tv_gold_num, "field 'tvGoldNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyHuibiActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.tvGetgold = null;
        target.tvExchange = null;
        target.tvGive = null;
        target.titleBarLayout = null;
        target.titleBar = null;
        target.loadDataView = null;
        target.recyclerview = null;
        target.tvGoldNum = null;

        // Each listener captures the final target, so clearing the listeners stops these views
        // from holding on to the activity.
        backIvView.setOnClickListener(null);
        backIvView = null;
        tvGetgoldView.setOnClickListener(null);
        tvGetgoldView = null;
        tvExchangeView.setOnClickListener(null);
        tvExchangeView = null;
        tvGiveView.setOnClickListener(null);
        tvGiveView = null;
    }
}
