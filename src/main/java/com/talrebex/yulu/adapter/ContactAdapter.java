/*
 * Supplies contact rows to a ListView, inflating each row layout once and caching its child views
 * in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups. Each row shows
 * a two-character name badge, the name and the phone number. Every call button shares the one
 * click listener given at construction and carries its row position as its tag, so that listener
 * can tell which contact was tapped.
 */
package com.talrebex.yulu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.ContactEntity;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's own list reference, so later changes
     * to that list show up after notifyDataSetChanged.
     */
    private List<ContactEntity> items = new ArrayList<>();
    //监听事件
    private View.OnClickListener listener;


    /**
     * @param context  当前上下文实例
     * @param items    数据集合
     * @param listener 监听界面功能实例
     */
    public ContactAdapter(Context context, List<ContactEntity> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so no row has an id that tells it apart from the others.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            //获取要显示的界面
            convertView = LayoutInflater.from(context).inflate(R.layout.list_view_contact, parent, false);
            holder = new ViewHolder();

            holder.nameTag = convertView.findViewById(R.id.list_view_contact_name_tag);
            holder.name = convertView.findViewById(R.id.list_view_contact_name);
            holder.phone = convertView.findViewById(R.id.list_view_contact_phone);
            holder.call = convertView.findViewById(R.id.list_view_contact_call);
            //绑定界面对象holder，实现类的复用
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        //获取当前的联系人
        final ContactEntity contact = getItem(position);
        //联系人信息的填充和界面设置
        if (TextUtils.isEmpty(contact.getName()) || contact.getName().length() < 2) {
            holder.nameTag.setText("无");
        } else {
            holder.nameTag.setText(contact.getName().substring(0, 2));
        }
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhoneNumber());
        //绑定监听事件，并设置控件标记为元素位置标记
        holder.call.setOnClickListener(listener);
        // The tag is set on every bind, not only on inflation, because a recycled row may now
        // stand for a different position.
        holder.call.setTag(position);

        return convertView;
    }

    //列表显示界面获取
    class ViewHolder {
        TextView nameTag;
        TextView name;
        TextView phone;
        Button call;

    }

}
