/*
 * A bottom tab inflated from layout_nav_item. It holds its icon, title and badge views, plus what
 * the host needs for the matching page: the fragment class, a tag, and whatever fragment instance
 * the host stores with setFragment. init must run before getFragmentClass and getFragmentTag
 * return values.
 */
package com.calmevio.zhiputianapp.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;

/**
 * 底部导航按钮：图标、名称、未读角标，以及它所对应的页面
 */
public class NavigationButton extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;
    private Fragment fragment;
    private Class<? extends Fragment> fragmentClass;
    private String fragmentTag;

    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated views inside this FrameLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_nav_item, this, true);
        iconView = (ImageView) findViewById(R.id.nav_iv_icon);
        titleView = (TextView) findViewById(R.id.nav_tv_title);
        badgeView = (TextView) findViewById(R.id.nav_tv_badge);
    }

    public void init(int iconRes, String title, Class<? extends Fragment> fragmentClass) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        this.fragmentClass = fragmentClass;
        // The tag is the fragment class name, or the title when no class is given, so every
        // initialized button has a non-null tag as long as the title is not null.
        this.fragmentTag = fragmentClass == null ? title : fragmentClass.getName();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passes the selected state on to the icon and title, so their selector drawables and
        // colors switch together with the button.
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    /** 未读数角标，0 时隐藏，超过 99 显示 99+ */
    public void showBadge(int count) {
        badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
        // The text is set even when the badge is hidden. Examples: 150 shows "99+" and 42 shows
        // "42".
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
