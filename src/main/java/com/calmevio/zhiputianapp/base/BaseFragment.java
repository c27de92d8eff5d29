/*
 * Gives fragments shared helpers for checking login state, opening the login screen and showing
 * toasts.
 */
package com.calmevio.zhiputianapp.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.activity.Login;
import com.calmevio.zhiputianapp.util.UiUtil;

/**
 * Fragment 基类：登录状态、去登录和提示。
 */
public class BaseFragment extends Fragment {

    /**
     * True when App.needLogin reports that no login is needed.
     */
    protected boolean isLoggedIn() {
        return !App.needLogin();
    }

    /** 打开登录页 */
    protected void goToLogin() {
        // Uses getActivity as the Intent context, so the fragment must be attached.
        startActivity(new Intent(getActivity(), Login.class));
    }

    protected void showToast(String text) {
        UiUtil.showToast(getActivity(), text);
    }
}
