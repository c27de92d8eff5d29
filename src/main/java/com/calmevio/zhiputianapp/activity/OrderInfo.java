/*
 * Shows one order. initView wires the pay button, then posts getOrderInfo with the "orderId"
 * extra. When the decoded ResultBO has resultId 1, the parsed OrderBO goes to showOrder. showOrder
 * keeps the order in a field, fills the text from the order_info_text format string and shows the
 * pay button only for unpaid orders. A pay click copies the kept order's fields into extras for
 * ConfirmOrderAll, so it relies on showOrder having run.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.base.BaseActivity;
import com.calmevio.zhiputianapp.model.OrderBO;
import com.calmevio.zhiputianapp.model.ResultBO;
import com.calmevio.zhiputianapp.util.ApiClient;
import com.calmevio.zhiputianapp.util.JsonUtil;
import com.calmevio.zhiputianapp.util.RequestCodec;
import com.calmevio.zhiputianapp.util.ServiceInterface;
import com.calmevio.zhiputianapp.util.UiUtil;
import com.calmevio.zhiputianapp.widget.TitleBar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

/**
 * 订单详情（extra "orderId"，由订单列表和订单消息打开）：显示订单（getOrderInfo）；
 * 未付款的订单可去付款（ConfirmOrderAll）。
 */
public class OrderInfo extends BaseActivity {

    private TextView infoView;
    private View payButton;
    /**
     * Stays null until a successful getOrderInfo reply arrives; the pay click reads it.
     */
    private OrderBO order;

    @Override
    protected void initView() {
        setContentView(R.layout.order_info);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.order_info_title), this);
        titleBar.setBackButton(this);
        infoView = (TextView) findViewById(R.id.order_info_tv);
        payButton = findViewById(R.id.order_pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfo.this, ConfirmOrderAll.class);
                intent.putExtra("orderSn", order.getOrderSn());
                intent.putExtra("title", order.getTitle());
                intent.putExtra("desc", order.getDesc());
                intent.putExtra("orderAmount", order.getOrderAmount());
                intent.putExtra("buyNum", order.getBuyNum());
                intent.putExtra("orderImage", order.getOrderImage());
                UiUtil.startActivity(OrderInfo.this, intent);
            }
        });
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A missing extra sends orderId 0.
        map.put("orderId", getIntent().getIntExtra("orderId", 0));
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getOrderInfo, map), ServiceInterface.getOrderInfo,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // An empty body goes to the parser unchanged; any other body is decoded by
                        // RequestCodec first.
                        ResultBO resultBo = JsonUtil.fromJson(TextUtils.isEmpty(content) ? content : RequestCodec.decode(content), ResultBO.class);
                        // An unparsable reply is ignored with no message, and the text and button
                        // stay as the layout left them.
                        if (resultBo == null) {
                            return;
                        }
                        if (resultBo.getResultId() == 1) {
                            showOrder(JsonUtil.fromJson(resultBo.getResultData(), OrderBO.class));
                        } else {
                            UiUtil.showToast(OrderInfo.this, resultBo.getResultMsg());
                            // Besides the toast, -10 opens Login on top of this screen.
                            if (resultBo.getResultId() == -10) {
                                UiUtil.startActivity(OrderInfo.this, new Intent(OrderInfo.this, Login.class));
                            }
                        }
                    }
                });
    }

    private void showOrder(OrderBO order) {
        this.order = order;
        // The format string receives eight values in this order, and the last is the unpaid or
        // paid label chosen from the state.
        infoView.setText(getString(R.string.order_info_text, order.getOrderSn(), order.getTitle(), order.getBuyNum(),
                order.getOrderAmount(), order.getContract(), order.getTelphone(), order.getAddress(),
                getString(order.getState() == OrderBO.STATE_UNPAID ? R.string.order_unpaid : R.string.order_paid)));
        // The button appears only for STATE_UNPAID, so a paid order cannot be sent to
        // ConfirmOrderAll from here.
        payButton.setVisibility(order.getState() == OrderBO.STATE_UNPAID ? View.VISIBLE : View.GONE);
    }
}
