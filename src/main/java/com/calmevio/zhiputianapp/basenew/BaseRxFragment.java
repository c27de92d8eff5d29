/*
 * Inflates the subclass layout, binds Butter Knife to the fragment and that view, then hands the
 * view to initView, so bound fields are ready there. The context fields stay null until the
 * subclass calls initBaseView. The class also keeps one lazily created loading dialog and two
 * empty request callbacks.
 */
package com.calmevio.zhiputianapp.basenew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseFragment;
import com.commonlibrary.http.HttpResult;

import butterknife.ButterKnife;

/**
 * 主界面标签页的基类：加载 getLayoutId() 的布局、绑定 Butter Knife，再调用 initView(view)。
 * 子类在 initView 中先调用 initBaseView()，取得 mContext 和 mActivity。
 */
public abstract class BaseRxFragment extends BaseFragment {

    protected Context mContext;
    protected Activity mActivity;
    private ProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void initBaseView() {
        mContext = getActivity();
        mActivity = getActivity();
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Built with getActivity, so the fragment must be attached the first time the dialog
            // is shown.
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setMessage(getString(R.string.lodding));
        }
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 请求失败（默认不处理） */
    public void onLoadFailed(int resultCode, String resultMsg, String rawMsg,
                             HttpResult.HttpResultLoadState from, String api) {
    }

    /** 请求状态变化（默认不处理） */
    public void onHttpStatus(int env, HttpResult.HttpResultStatus status,
                             HttpResult.HttpResultLoadState from, String api) {
    }
}
