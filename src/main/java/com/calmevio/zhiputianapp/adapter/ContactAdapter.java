/*
 * Shows phone contacts as rows of name and number, with a registered tag on contacts that already
 * have an account. The list is given once in the constructor and read directly, so later changes
 * to it appear only after the list view redraws.
 */
package com.calmevio.zhiputianapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmevio.zhiputianapp.R;
import com.calmevio.zhiputianapp.model.UserBO;

import java.util.List;

/**
 * 通讯录加好友（ContractAddFriendActivity）的列表：每行是一个联系人的姓名和号码，
 * 已是本应用用户的（userId 大于 0）标出“已注册”。
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    private List<UserBO> contacts;

    public ContactAdapter(Context context, List<UserBO> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled row is filled again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
        }
        UserBO contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.contact_name_tv)).setText(contact.getUserName());
        ((TextView) convertView.findViewById(R.id.contact_tel_tv)).setText(contact.getUserTel());
        // Both branches set the visibility, so a recycled row never keeps an old tag. A userId of
        // 12 shows the tag; a userId of 0 or below hides it.
        convertView.findViewById(R.id.contact_user_tv).setVisibility(contact.getUserId() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
