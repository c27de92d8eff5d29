/*
 * Passes every visibility change, and the moment the view is created, to setVisibleState together
 * with whether the fragment is added, leaving all load decisions to the subclass. The base never
 * sets isPrepared or isLoaded; subclasses manage them. The login and toast helpers go through the
 * host activity captured at attach.
 */
package com.calmevio.zhiputianapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.util.UiUtil;

/**
 * 由子类自己决定何时加载的 Fragment：可见性每次变化（包括视图建好时）都交给
 * setVisibleState；子类用 isPrepared（视图已建好）和 isLoaded（已加载）记录自己的状态。
 */
public abstract class BaseLazySspFragment extends Fragment {

    /** 视图已建好 */
    protected boolean isPrepared;
    /** 已加载过 */
    protected boolean isLoaded;
    /** 所在的页面 */
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the current hint here too, because a pager can set the hint before the view
        // exists.
        setVisibleState(getUserVisibleHint(), isAdded());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Called for false as well as true, and possibly before attach, when isAdded returns
        // false.
        setVisibleState(isVisibleToUser, isAdded());
    }

    /**
     * @param visible    是否对用户可见
     * @param registered 是否已加入所在的页面
     */
    public abstract void setVisibleState(boolean visible, boolean registered);

    protected boolean isLogin() {
        return !App.needLogin();
    }

    /** 打开登录页 */
    protected void toLogin() {
        startActivity(new Intent(hostActivity, Login.class));
    }

    protected void showToast(String text) {
        UiUtil.showToast(hostActivity, text);
    }
}
