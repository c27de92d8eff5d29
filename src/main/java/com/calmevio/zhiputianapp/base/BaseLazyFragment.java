/*
 * Delays a fragment's first load until two things hold at once: its view exists and it is visible
 * to the user. Both onViewCreated and setUserVisibleHint try the load, because either can happen
 * second, and a flag limits the load to once per instance. After that load, host resume, pause,
 * stop and destroy reach the onLazy callbacks; before it, they are dropped.
 */
package com.calmevio.zhiputianapp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calmevio.zhiputianapp.util.UiUtil;

/**
 * 懒加载的 Fragment：视图已建好且第一次对用户可见时才加载，needsLazyLoad() 为 true 时调用
 * refresh()，否则调用 onLazyEmpty()。加载过之后，页面的 resume/pause/stop/destroy 交给
 * onLazyResume/onLazyPause/onLazyStop/onLazyDestroy。
 */
public abstract class BaseLazyFragment extends Fragment {

    /** 所在的页面 */
    protected Activity activity;
    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so subclasses can use it from attach onward.
        activity = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        // Returns unless the view exists, the hint is visible and nothing has loaded yet. A
        // fragment outside a pager keeps the default hint of true, so it loads as soon as its view
        // is created.
        if (!viewCreated || !getUserVisibleHint() || lazyLoaded) {
            return;
        }
        // Set before refresh or onLazyEmpty runs, so a nested visibility call made by them returns
        // early instead of loading twice.
        lazyLoaded = true;
        if (needsLazyLoad()) {
            refresh();
        } else {
            onLazyEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume that comes before the first load is not passed on.
        if (lazyLoaded) {
            onLazyResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lazyLoaded) {
            onLazyPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lazyLoaded) {
            onLazyStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lazyLoaded) {
            onLazyDestroy();
        }
    }

    protected void showMessage(String text) {
        UiUtil.showToast(getActivity(), text);
    }

    /** 加载（第一次可见时，以及页面要求刷新时） */
    public abstract void refresh();

    /** 是否在第一次可见时加载 */
    public abstract boolean needsLazyLoad();

    /** 第一次可见而不需要加载时 */
    public abstract void onLazyEmpty();

    public abstract void onLazyResume();

    public abstract void onLazyPause();

    public abstract void onLazyStop();

    public abstract void onLazyDestroy();
}
