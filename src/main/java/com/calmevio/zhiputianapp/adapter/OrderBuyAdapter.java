/*
 * Lists cart lines with the product name, the unit price followed by 元, and the quantity. In mode
 * 1 the minus and plus buttons appear. A tap changes the item's buycount in memory, saves that row
 * with App.db.update, and asks the hosting ConfirmOrder to recompute, so in mode 1 the context
 * must be a ConfirmOrder. In any other mode the buttons are gone and the counts are read only.
 */
package com.calmevio.zhiputianapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.App;
import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.activity.ConfirmOrder;
import com.calmevio.zhiputianapp.model.OrderBuyBO;

import java.util.List;

/**
 * 购物车商品行：名称、单价、数量。mode 1（确认订单）可用 -/+ 改数量：写回 App.db 的这一行，
 * 再由 ConfirmOrder.refreshTotalPrice 重读购物车、重算合计。
 */
public class OrderBuyAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBuyBO> orders;
    private int mode;

    public OrderBuyAdapter(Context context, List<OrderBuyBO> orders, int mode) {
        this.context = context;
        this.orders = orders;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_buy, parent, false);
        }
        final OrderBuyBO order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.order_name_tv)).setText(order.getProductName());
        ((TextView) convertView.findViewById(R.id.order_price_tv)).setText(order.getProductPrice() + "元");
        ((TextView) convertView.findViewById(R.id.order_count_tv)).setText(String.valueOf(order.getBuycount()));
        View minus = convertView.findViewById(R.id.order_minus_btn);
        View plus = convertView.findViewById(R.id.order_plus_btn);
        // Visibility is set on every bind, so a recycled row follows this adapter's mode. The
        // listeners are attached in every mode, but a gone button cannot be tapped.
        minus.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        plus.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // Minus does nothing at a count of 1, which keeps 1 as the lowest count; plus has no upper
        // limit here.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数量最少为 1
                if (order.getBuycount() > 1) {
                    changeCount(order, -1);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(order, 1);
            }
        });
        return convertView;
    }

    /**
     * The order matters: the item is changed and stored before the total is refreshed, so the
     * refresh sees the new count. For example, a buycount of 3 with delta -1 is stored as 2.
     */
    private void changeCount(OrderBuyBO order, int delta) {
        order.setBuycount(order.getBuycount() + delta);
        App.db.update(order);
        ((ConfirmOrder) context).refreshTotalPrice(0);
    }
}
