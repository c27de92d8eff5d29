/*
 * Builds the discount home screen: initView sets the layout, binds the views, then creates a
 * DiscountHomeList from the root view and a Handler. One click listener drives a two-state search
 * bar tracked by searchMode. The first tap on the search icon opens the search row, and later taps
 * check the input, while cancel reverts the bar and clears the text. The other taps go home or
 * dial a phone number.
 */
package com.calmevio.zhiputianapp.activity.discounts;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.discounts.home.DiscountHomeList;
import com.calmevio.zhiputianapp.base.BaseFragmentActivity;
import com.calmevio.zhiputianapp.util.UiUtil;

public class DiscountHomeActivity extends BaseFragmentActivity {

    private View parentView;
    private LinearLayout progressLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private ImageView searchIcon;
    /**
     * Set to true only by the search icon and back to false only by the cancel icon; it decides
     * whether a search-icon tap opens the row or checks the input.
     */
    private boolean searchMode;// 搜索模式
    private String keyword;

    private DiscountHomeList presenter;

    /** 左侧icon */
    private ImageView leftTitlebarIcon;

    /** 电话icon */
    private ImageButton phoneButton;

    private ImageView cancelIcon;

    /** 灰色横线 */
    private ImageView dividerLine;

    // 主线程Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void initView() {
        // Must run before initViews, since every findViewById there looks up views in this layout
        // and would return null without it.
        setContentView(R.layout.discount_home_fragment);

        initViews();
        // Runs after initViews because the presenter receives parentView, which is still null
        // before the views are bound.
        initPresenter();
    }

    private void initViews() {
        parentView = findViewById(R.id.parentView);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        phoneButton = (ImageButton) findViewById(R.id.ib_phone);
        searchEditText = (EditText) findViewById(R.id.search_et);
        // 传递过来的搜索关键字，首次展示到输入框
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
        }

        leftTitlebarIcon = (ImageView) findViewById(R.id.left_titlebar_iv);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        cancelIcon = (ImageView) findViewById(R.id.cancel_iv);
        dividerLine = (ImageView) findViewById(R.id.iv_line);

        // One listener is shared by all the clickable views and branches on the view id; ids
        // without a case, such as the search text box, fall to default and do nothing.
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_titlebar_iv:
                        // 跳转到首页的首页
                        if (App.enteredFromHome) {
                            App.enteredFromHome = false;
                            App.returnToHome = true;
                        }
                        UiUtil.goHome(DiscountHomeActivity.this);
                        break;
                    case R.id.search_iv:
                        // 点击搜索icon
                        // 非搜索模式-》搜索模式
                        if (!searchMode) {

                            // The first tap only reveals the search row and swaps the left icon
                            // for the cancel icon; the input is not read until a later tap, while
                            // searchMode is true.
                            searchLayout.setVisibility(android.view.View.VISIBLE);
                            leftTitlebarIcon.setVisibility(View.GONE);
                            dividerLine.setVisibility(View.VISIBLE);
                            cancelIcon.setVisibility(View.VISIBLE);
                            searchMode = true;
                        }
                        else {
                            // 去验证输入框text是否合理
                            String text = searchEditText.getText().toString();
                            // Non-empty input only hides the keyboard here; an empty box, such as
                            // after cancel, shows a toast instead.
                            if (!TextUtils.isEmpty(text)) {

                                // 隐藏键盘
                                UiUtil.hideKeyboard(view);
                            }
                            else {
                                UiUtil.showToast(DiscountHomeActivity.this, "\u8bf7\u8f93\u5165\u5173\u952e\u5b57");
                            }
                        }

                        break;
                    case R.id.cancel_iv:
                        // 隐藏键盘
                        UiUtil.hideKeyboard(view);
                        // Undoes each visibility change made on entering search mode and also
                        // hides the no-data layout; INVISIBLE keeps the row's space in the layout.
                        searchLayout.setVisibility(android.view.View.INVISIBLE);
                        dividerLine.setVisibility(View.GONE);
                        cancelIcon.setVisibility(View.GONE);
                        leftTitlebarIcon.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // 清空文字
                        searchEditText.setText("");
                        searchMode = false;
                        break;
                    case R.id.ib_phone:
                        // Dials a fixed number through UiUtil, whatever mode the search bar is in.
                        UiUtil.callPhone(DiscountHomeActivity.this, "12580");

                        break;
                    default:
                        break;
                }
            }
        };
        cancelIcon.setOnClickListener(listener);
        leftTitlebarIcon.setOnClickListener(listener);
        searchIcon.setOnClickListener(listener);
        cancelIcon.setOnClickListener(listener);
        searchEditText.setOnClickListener(listener);
        phoneButton.setOnClickListener(listener);
    }

    /**
     * 创建DiscountHomeList实例
     */
    private void initPresenter() {
        presenter = new DiscountHomeList(DiscountHomeActivity.this, parentView, handler);
    }

}
