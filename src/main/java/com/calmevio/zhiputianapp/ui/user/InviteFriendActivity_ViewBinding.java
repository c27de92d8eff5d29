/*
 * Connects InviteFriendActivity to its layout. It finds nine views for the activity's fields and
 * puts a debouncing click listener on six views, each of which calls onViewClicked. Three of the
 * clickable views (tv_wechat, tv_qq, tv_face) get no field and are held only here. unbind nulls
 * the activity reference, the nine fields and the six listeners, and a second call throws.
 */
package com.calmevio.zhiputianapp.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.calmevio.zhiputianapp.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null value marks the binding as already undone.
     */
    private InviteFriendActivity target;
    /**
     * Saved clickable views. They are unbind's only handle on these views once the activity's
     * fields are nulled, and for wechat, qq and face they are the only reference at all.
     */
    private View backIvView;
    private View tvRecordView;
    private View tvExplainView;
    private View tvWechatView;
    private View tvQqView;
    private View tvFaceView;

    @UiThread
    public InviteFriendActivity_ViewBinding(InviteFriendActivity target) {
        // Binds against the window's decor view, so ids anywhere in the window are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description only appears in the exception thrown when the id is missing or
        // the view has another type.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onViewClicked'");
        target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
        backIvView = view;
        // The debouncing listener drops clicks that arrive before it re-enables on the next
        // main-loop pass. The gate is shared, so rapid taps on different buttons still trigger
        // only one onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onViewClicked'");
        target.tvRecord = Utils.castView(view, R.id.tv_record, "field 'tvRecord'", TextView.class);
        tvRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_explain, "field 'tvExplain' and method 'onViewClicked'");
        target.tvExplain = Utils.castView(view, R.id.tv_explain, "field 'tvExplain'", TextView.class);
        tvExplainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain fields are found and cast in one step.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
        target.loadDataView = Utils.findRequiredViewAsType(source, R.id.loadDataView, "field 'loadDataView'", LoadDataLayout.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.SimpleMarqueeViewMsg = Utils.findRequiredViewAsType(source, R.id.simple_marquee_view_msg, "field 'SimpleMarqueeViewMsg'", SimpleMarqueeView.class);
        target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
        // Listener-only view: the description names just the method because no field receives this
        // view.
        view = Utils.findRequiredView(source, R.id.tv_wechat, "method 'onViewClicked'");
        tvWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onViewClicked'");
        tvQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_face, "method 'onViewClicked'");
        tvFaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Subclass overrides must call this. The order is the activity reference, then the fields,
     * then the listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        InviteFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.tvRecord = null;
        target.tvExplain = null;
        target.titleBar = null;
        target.titleBarLayout = null;
        target.loadDataView = null;
        target.tvMsg = null;
        target.SimpleMarqueeViewMsg = null;
        target.llImg = null;

        // Listeners are removed through the saved views, since the activity's fields were nulled
        // above and three of these views never had a field.
        backIvView.setOnClickListener(null);
        backIvView = null;
        tvRecordView.setOnClickListener(null);
        tvRecordView = null;
        tvExplainView.setOnClickListener(null);
        tvExplainView = null;
        tvWechatView.setOnClickListener(null);
        tvWechatView = null;
        tvQqView.setOnClickListener(null);
        tvQqView = null;
        tvFaceView.setOnClickListener(null);
        tvFaceView = null;
    }
}
