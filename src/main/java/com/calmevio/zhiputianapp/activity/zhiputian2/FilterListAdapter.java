/*
 * Feeds filter and sort options into a popup list. Each row is the item layout used as a single
 * TextView, showing the option name and colored by isFlag.
 */
package com.calmevio.zhiputianapp.activity.zhiputian2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.DefaultBO;

import java.util.List;

/**
 * 问答列表排序、状态筛选弹窗的选项；选中的一项（isFlag 为 1）显示为蓝色
 */
public class FilterListAdapter extends BaseAdapter {

    private Context context;
    private List<DefaultBO> items;

    public FilterListAdapter(Context context, List<DefaultBO> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_sort_dialog, parent, false);
        }
        // Assumes the root of item_custom_sort_dialog is itself a TextView; any other root throws
        // ClassCastException.
        TextView text = (TextView) convertView;
        text.setText(items.get(position).getName());
        // The color is set on every bind, so a recycled row that was blue turns back to
        // widget_text when its option is not flagged (isFlag other than 1).
        text.setTextColor(context.getResources().getColor(items.get(position).getIsFlag() == 1 ? R.color.widget_blue : R.color.widget_text));
        return convertView;
    }
}
