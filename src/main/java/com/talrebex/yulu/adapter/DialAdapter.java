/*
 * Fills a ListView with call-record rows, one per list element, each showing a two-character name
 * badge, the name, the phone number and the time. Each row layout is inflated once and its views
 * are cached in a ViewHolder kept as the row tag, so recycled rows are only rebound with new text.
 * Unlike the contact list, these rows attach no click listeners.
 */
package com.talrebex.yulu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.DialRecordings;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 语录Adapter
 */

public class DialAdapter extends BaseAdapter {

    private Context context;
    private List<DialRecordings> items = new ArrayList<>();

    public DialAdapter(Context context, List<DialRecordings> items) {
        this.context = context;
        // The caller's list reference is kept as is, so the adapter always reads that same list.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DialRecordings getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_view_dial, parent, false);
            holder = new ViewHolder();

            holder.nameTag = convertView.findViewById(R.id.list_view_dial_name_tag);
            holder.name = convertView.findViewById(R.id.list_view_dial_name);
            holder.phone = convertView.findViewById(R.id.list_view_dial_phone);
            holder.time = convertView.findViewById(R.id.list_view_dial_time);
            //绑定界面对象holder，实现类的复用
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        //获取当前的联系人
        final DialRecordings contact = getItem(position);
        //联系人信息的填充和界面设置
        if (TextUtils.isEmpty(contact.getName()) || contact.getName().length() < 2) {
            holder.nameTag.setText("无");
        } else {
            holder.nameTag.setText(contact.getName().substring(0, 2));
        }
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhone());
        // The time is shown exactly as the record returns it, with no formatting here.
        holder.time.setText(contact.getTime());

        return convertView;
    }

    //列表显示界面获取
    class ViewHolder {
        TextView nameTag;
        TextView name;
        TextView phone;
        TextView time;
    }

}
