/*
 * Lists the user's orders under two tabs, 0 for unpaid and 1 for paid. showTab records the tab,
 * marks the selected TextView and calls loadOrders, which posts getOrderList with that state. If
 * the reply is still for the current tab, it is decoded into a List<OrderBO> and handed to
 * showOrders. showOrders rebuilds the orders list and the parallel title/detail row maps that
 * SimpleAdapter displays. A tapped row's position therefore picks the same order, whose id is
 * passed to OrderInfo.
 */
package com.calmevio.zhiputianapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：两个标签，0 未付款、1 已付款（extra "Tab" 选开始的标签），列出该状态的订单
 * （getOrderList），点一行打开订单详情（OrderInfo，extra "orderId"）。
 */
public class Order extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 is the unpaid tab and 1 the paid tab, matching the state value sent to the server.
     */
    private TextView[] tabs = new TextView[2];
    private TextView emptyView;
    /**
     * Kept the same length and order as rows; the item click listener depends on this to map a
     * list position to an order.
     */
    private List<OrderBO> orders = new ArrayList<OrderBO>();
    private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    private int tab;

    @Override
    protected void initView() {
        setContentView(R.layout.order);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.order_title), this);
        titleBar.setBackButton(this);
        tabs[0] = (TextView) findViewById(R.id.order_unpaid_tab);
        tabs[1] = (TextView) findViewById(R.id.order_paid_tab);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.order_empty_tv);
        ListView listView = (ListView) findViewById(R.id.order_lv);
        // The adapter holds the rows list itself, so showOrders changes it in place and then
        // notifies, rather than replacing it.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "detail"}, new int[] {android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Order.this, OrderInfo.class);
                intent.putExtra("orderId", orders.get(position).getOrderId());
                UiUtil.startActivity(Order.this, intent);
            }
        });
        // The "Tab" extra picks the starting tab and defaults to 0, unpaid.
        showTab(getIntent().getIntExtra("Tab", 0));
    }

    @Override
    public void onClick(View v) {
        // Any click other than the paid tab selects tab 0.
        showTab(v.getId() == R.id.order_paid_tab ? 1 : 0);
    }

    private void showTab(int tab) {
        // The field is set before loadOrders, which captures it as the requested state.
        this.tab = tab;
        tabs[0].setSelected(tab == 0);
        tabs[1].setSelected(tab == 1);
        loadOrders();
    }

    private void loadOrders() {
        // Captured so a late reply can be compared with the tab shown when it arrives.
        final int state = tab;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("state", state);
        ApiClient.postAsync(RequestCodec.encode(ServiceInterface.getOrderList, map), ServiceInterface.getOrderList,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // An empty body skips RequestCodec.decode and goes to the parser
                        // unchanged.
                        ResultBO resultBo = JsonUtil.fromJson(TextUtils.isEmpty(content) ? content : RequestCodec.decode(content), ResultBO.class);
                        // Drops replies for a tab the user has left. For example, if the user
                        // switches from 0 to 1 before the state-0 reply arrives, that reply is
                        // discarded, so the paid list is not overwritten with unpaid orders.
                        if (state != tab || resultBo == null) {
                            return;
                        }
                        // resultId -10 shows the server message and opens Login, leaving the
                        // current list untouched.
                        if (resultBo.getResultId() == -10) {
                            UiUtil.showToast(Order.this, resultBo.getResultMsg());
                            UiUtil.startActivity(Order.this, new Intent(Order.this, Login.class));
                            return;
                        }
                        // Any other non-1 result gives null, which showOrders treats as an empty
                        // list.
                        List<OrderBO> list = resultBo.getResultId() == 1 ? JsonUtil.<List<OrderBO>>fromJson(
                                resultBo.getResultData(), new TypeToken<List<OrderBO>>() {
                                }.getType()) : null;
                        showOrders(list);
                    }
                });
    }

    private void showOrders(List<OrderBO> list) {
        // Both lists are cleared even when list is null, so a failed load shows the empty view
        // instead of stale orders.
        orders.clear();
        rows.clear();
        if (list != null) {
            orders.addAll(list);
        }
        for (OrderBO order : orders) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", order.getTitle());
            // For example, order sn "A1" with amount 20 gives the detail "A1  20元".
            row.put("detail", order.getOrderSn() + "  " + order.getOrderAmount() + "元");
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // The empty-text view is shown only when no orders remain after the refresh.
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
