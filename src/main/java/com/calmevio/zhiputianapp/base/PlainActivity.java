/*
 * Shows a page with a title bar, whose body lists the extras the page was started with.
 */
package com.calmevio.zhiputianapp.base;

import android.os.Bundle;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.widget.TitleBar;

import java.util.TreeSet;

/**
 * 只被别处打开、自身代码缺失的页面的最简形式：标题栏显示页面标题，下面的文字显示打开它时
 * 传入的数据（每个 extra 一行“名称：值”）。
 */
public abstract class PlainActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.plain_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(getTitleRes()), this);
        titleBar.setBackButton(this);
        ((TextView) findViewById(R.id.plain_content_tv)).setText(getContentText());
    }

    /** 页面标题的字符串资源 */
    protected abstract int getTitleRes();

    /** 页面显示的内容，默认列出传入的 extra */
    protected String getContentText() {
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // Without extras the body stays empty.
        if (extras != null) {
            // Keys are sorted, so the order is fixed. For example, extras id=5 and name=x give two
            // lines: id：5, then name：x.
            for (String key : new TreeSet<String>(extras.keySet())) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                // Each value is appended as an object, so a null value prints as null.
                text.append(key).append("：").append(extras.get(key));
            }
        }
        return text.toString();
    }
}
