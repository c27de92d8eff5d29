/*
 * Shows the user agreement: it inflates the user_rule layout, then puts the agreement title and a
 * back button on its title bar.
 */
package com.calmevio.zhiputianapp.activity;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.widget.TitleBar;

/**
 * 用户协议（注册页的协议链接打开）
 */
public class UserRule extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.user_rule);
        // The cast assumes the view with id titlebar in user_rule is a TitleBar.
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.user_rule_title), this);
        titleBar.setBackButton(this);
    }
}
