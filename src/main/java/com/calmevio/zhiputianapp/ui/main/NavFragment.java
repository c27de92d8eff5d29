/*
 * Runs a four-button bottom bar that swaps fragments inside a container owned by the host. setup
 * supplies the fragment manager, container id and callbacks, then selects the first tab; after
 * that, clicks go through onTabClicked to selectTab. Each button holds its fragment once created.
 * Switching hides the old fragment and shows or adds the new one in a single transaction, so pages
 * keep their state. setup must follow onCreateView, because selectTab reads the buttons array.
 */
package com.calmevio.zhiputianapp.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.widget.NavigationButton;

/**
 * 底部导航栏：四个标签页，切换时在主界面的容器里显示对应页面
 */
public class NavFragment extends Fragment implements View.OnClickListener {

    /** 点击当前已选中的标签 */
    public interface TabListener {
        /**
         * Called instead of switching when the tapped tab is already current, and also by
         * resumeTab.
         */
        void onNavTabSelected(NavigationButton tabItem);
    }

    /** 由主界面决定标签能否切换（需要登录的标签） */
    public interface NavTabCallback {
        void onLoginRequired(int index);

        boolean canSelectTab(int index);

        /**
         * Reports the new index after the transaction has committed.
         */
        void onTabChanged(int index);
    }

    /** 需要登录才能打开的标签：消息 */
    private static final int LOGIN_TAB = 2;

    private NavigationButton[] buttons;
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabListener tabListener;
    private NavTabCallback callback;
    /**
     * -1 means no tab is selected yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nav, container, false);
        buttons = new NavigationButton[]{
                (NavigationButton) root.findViewById(R.id.nav_item_home),
                (NavigationButton) root.findViewById(R.id.nav_item_discover),
                (NavigationButton) root.findViewById(R.id.nav_item_store),
                (NavigationButton) root.findViewById(R.id.nav_item_user)};
        buttons[0].init(R.drawable.nav_home, getString(R.string.nav_home), IndexFragment.class);
        buttons[1].init(R.drawable.nav_discover, getString(R.string.nav_discover), ZhiPTFragment.class);
        buttons[2].init(R.drawable.nav_store, getString(R.string.nav_store), MsgFragment.class);
        buttons[3].init(R.drawable.nav_user, getString(R.string.nav_user), MeFragment.class);
        for (NavigationButton button : buttons) {
            button.setOnClickListener(this);
        }
        return root;
    }

    public void setup(Context context, FragmentManager fragmentManager, int containerId,
                      TabListener tabListener, NavTabCallback callback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tabListener = tabListener;
        this.callback = callback;
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked button by comparing object identity against the four buttons.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == v) {
                onTabClicked(i);
            }
        }
    }

    private void onTabClicked(int index) {
        // A repeat tap on the current tab is reported to the listener instead of re-selecting the
        // tab.
        if (index == currentTab) {
            if (tabListener != null) {
                tabListener.onNavTabSelected(buttons[index]);
            }
            return;
        }
        // With no callback set, the login tab opens without a check.
        if (index == LOGIN_TAB && callback != null && !callback.canSelectTab(index)) {
            callback.onLoginRequired(index);
            return;
        }
        selectTab(index);
    }

    /** 切换到指定标签，范围外的下标不处理 */
    public void selectTab(int index) {
        // Out-of-range and already-current indexes are ignored.
        if (index < 0 || index >= buttons.length || index == currentTab) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentTab >= 0) {
            buttons[currentTab].setSelected(false);
            Fragment old = buttons[currentTab].getFragment();
            if (old != null) {
                ft.hide(old);
            }
        }
        NavigationButton button = buttons[index];
        button.setSelected(true);
        Fragment fragment = button.getFragment();
        if (fragment == null && button.getFragmentClass() != null) {
            // Looks for a fragment already registered under the button's tag before creating one,
            // so a fragment the manager still holds is not added twice.
            fragment = fragmentManager.findFragmentByTag(button.getFragmentTag());
            if (fragment == null) {
                fragment = Fragment.instantiate(context, button.getFragmentClass().getName());
                ft.add(containerId, fragment, button.getFragmentTag());
            }
            button.setFragment(fragment);
        }
        if (fragment != null) {
            ft.show(fragment);
        }
        // Commits at once so the new fragment is attached when onTabChanged runs; allowing state
        // loss stops the commit from throwing after the state has been saved.
        ft.commitNowAllowingStateLoss();
        currentTab = index;
        if (callback != null) {
            callback.onTabChanged(index);
        }
    }

    /** 让当前标签页重新加载 */
    public void resumeTab() {
        if (currentTab >= 0 && tabListener != null) {
            tabListener.onNavTabSelected(buttons[currentTab]);
        }
    }

    public void setMessageBadge(int count) {
        buttons[LOGIN_TAB].showBadge(count);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public IndexFragment getHomeFragment() {
        // Null until the home tab has been selected, which setup does.
        return (IndexFragment) buttons[0].getFragment();
    }
}
