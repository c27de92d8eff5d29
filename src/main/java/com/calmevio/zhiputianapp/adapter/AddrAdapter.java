/*
 * Lists saved AddrBO entries in the platform's two-line row: contact and phone on the first line,
 * address on the second. Row ids are list positions.
 */
package com.calmevio.zhiputianapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.model.AddrBO;

import java.util.List;

/**
 * 确认订单时地址对话框里的已存收货地址：联系人、电话，下一行地址。
 */
public class AddrAdapter extends BaseAdapter {

    private Context context;
    private List<AddrBO> addrs;

    public AddrAdapter(Context context, List<AddrBO> addrs) {
        this.context = context;
        this.addrs = addrs;
    }

    @Override
    public int getCount() {
        return addrs.size();
    }

    @Override
    public Object getItem(int position) {
        return addrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 is the platform layout that provides android.R.id.text1 and
            // text2.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AddrBO addr = addrs.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(addr.getContract() + "  " + addr.getTelphone());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(addr.getAddress());
        return convertView;
    }
}
