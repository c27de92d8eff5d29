/*
 * A BaseAdapter over a list of ContinueAskOrAnswerBO with one row per item. Count and items come
 * straight from the list, and the row id is the position.
 */
package com.calmevio.zhiputianapp.activity.zhiputian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.ContinueAskOrAnswerBO;

import java.util.List;

/**
 * 回答详情页的追问追答列表，每条一行
 */
public class ContinueAnswerAdapter extends BaseAdapter {

    private Context context;
    private List<ContinueAskOrAnswerBO> items;

    public ContinueAnswerAdapter(Context context, List<ContinueAskOrAnswerBO> items) {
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
        // A recycled row is reused as is; a new one is inflated only when there is none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_sort_dialog, parent, false);
        }
        return convertView;
    }
}
