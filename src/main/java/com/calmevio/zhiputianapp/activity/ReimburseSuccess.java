/*
 * Shows a refund-success screen whose text comes from the "applyReimburseSucceedMsg" extra, with a
 * button that opens the Order screen.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;

/**
 * 退款成功界面
 */
public class ReimburseSuccess extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView successText;
    private Button checkoutButton;
    private String message;

    @Override
    protected void initView() {
        // The layout is inflated here so that initViews can look up its children on this view.
        View view = LayoutInflater.from(this).inflate(R.layout.reimburse_success,
                null);
        setContentView(view);

        message = getIntent().getStringExtra("applyReimburseSucceedMsg");
        initViews(view);
    }

    private void initViews(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        titleBar.setTitle("退款成功", this);
        titleBar.setBackButton(this);
        successText = (TextView) view.findViewById(R.id.apply_reimburse_succeed_tv);
        checkoutButton = (Button) view.findViewById(R.id.checkout_order_btn);
        checkoutButton.setOnClickListener(this);
        showMessage();
    }

    private void showMessage() {
        // If the extra was absent, message is null and the text view shows nothing.
        successText.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkout_order_btn) {
            // The Order screen is opened without any extras.
            Intent intent = new Intent(this, Order.class);
            UiUtil.startActivity(this, intent);
        }
    }

}
