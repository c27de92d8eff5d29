/*
 * Builds every screen from one shell layout: a TitleBarLayout on top, whose left icon calls
 * onTitleAction, and the subclass layout inflated into the base_content container. onCreate fixes
 * the order that subclasses rely on: context fields and screen width, the shell, the title bar,
 * the child layout, Butter Knife binding, then initData and finally initEvents. It also offers one
 * reused loading dialog, toasts, title helpers, and a login check that opens the login screen for
 * a result.
 */
package com.calmevio.zhiputianapp.basenew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.commonlibrary.widget.TitleBarLayout;

import butterknife.ButterKnife;

/**
 * 页面基类：上方一条标题栏（点返回交给 onTitleAction），下方是子类 getLayoutId() 的布局；
 * 绑定 Butter Knife 后依次调用 initData、initEvents。
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected Activity activity;
    /** 屏幕宽度（像素） */
    protected int screenWidth;
    private TitleBarLayout titleBar;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Read once per creation; a screen 1080 pixels wide gives 1080.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.base_activity);
        titleBar = (TitleBarLayout) findViewById(R.id.base_titlebar);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleAction(TitleBarLayout.ActionType.LEFT_IMG);
            }
        });
        // With attachToRoot set to true the child layout is added to the container. This must
        // happen before binding, so that Butter Knife finds the child's views.
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content), true);
        // Binding comes before initData, so bound fields can be used there.
        ButterKnife.bind(this);
        initData(savedInstanceState);
        initEvents();
    }

    protected abstract int getLayoutId();

    /** 布局已设置、控件已绑定后调用 */
    protected abstract void initData(Bundle savedInstanceState);

    /** initData 之后调用 */
    protected void initEvents() {
    }

    /** 标题栏的点击：点返回关闭页面 */
    public void onTitleAction(TitleBarLayout.ActionType action) {
        // Other actions are ignored here. An override that drops this case stops the back icon
        // from closing the page.
        if (action == TitleBarLayout.ActionType.LEFT_IMG) {
            finish();
        }
    }

    protected TitleBarLayout getTitleBar() {
        return titleBar;
    }

    protected void setTitleBarType(TitleBarLayout.ActionType type) {
        titleBar.setActionType(type);
    }

    protected void setTitleText(String title) {
        titleBar.setTitleText(title);
    }

    protected void setTitleBarVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showToast(String text) {
        UiUtil.showToast(this, text);
    }

    protected void showLoadingDialog() {
        // Created on first use and reused afterwards, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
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

    protected boolean isLogin() {
        return !App.needLogin();
    }

    /** 打开登录页，登录成功时以 RESULT_OK 回到 onActivityResult(requestCode, ...) */
    protected void startLogin(int requestCode) {
        startActivityForResult(new Intent(this, Login.class), requestCode);
    }
}
