/*
 * Adapts a list of MessageInfo to rows inflated from the layout id passed in. Each row's child
 * views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 * Each row shows an unread marker, the title, a content preview and a formatted time. setData only
 * swaps the list reference, so callers follow it with notifyDataSetChanged, as
 * MessageCenterActivity does.
 */
package com.talrebex.acyulu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.yulu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息中心普通item布局的适配器
 *
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MessageInfo> listData;
    /**
     * Layout resource inflated for each new row.
     */
    private int itemId;

    public MessageCenterAdapter(Context mContext, ArrayList<MessageInfo> listData, int itemId) {
        super();
        this.mContext = mContext;
        this.listData = listData;
        this.itemId = itemId;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listData.get(position).hashCode();
    }

    class ViewHolder {
        ImageView isReadIv;
        TextView title;
        TextView breviary;
        TextView time;
        TextView content;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse; otherwise its tag already holds
        // the holder built in this branch.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(itemId, null);
            holder.isReadIv = (ImageView) convertView.findViewById(R.id.msg_had_read_iv);
            holder.title = (TextView) convertView.findViewById(R.id.msg_title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.msg_content_tv);
            holder.breviary = (TextView) convertView.findViewById(R.id.msg_breviary_tv);
            holder.time = (TextView) convertView.findViewById(R.id.msg_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageInfo msg = listData.get(position);
        // Only "0" counts as read; "1", null or any other value shows the marker.
        if ("0".equals(msg.getIsread())) {
            // 阅读 → 隐藏logo
            holder.isReadIv.setVisibility(View.GONE);
        } else {
            // 新消息 → 显示logo
            holder.isReadIv.setVisibility(View.VISIBLE);
        }
        holder.title.setText(msg.getTitle());
        String c = msg.getContext();
        // The preview holds at most 50 characters: a 60-character body shows its first 50 followed
        // by "...", while one of exactly 50 is shown whole.
        holder.content.setText(c.length() > 50 ? c.substring(0, 50) + "..." : c);
        // The time is in milliseconds since the epoch, as java.util.Date expects; the DAO stores
        // System.currentTimeMillis().
        holder.time.setText(format(msg.getTime()));
        return convertView;
    }
    /**
     * 重新设置数据源以刷新UI
     * @param listData
     */
    public void setData(ArrayList<MessageInfo> listData) {
        this.listData = listData;
    }

    /**
     * 格式化输出时间
     * 
     * @param time 时间戳
     * @return CharSequence 自定义格式的时间
     */
    private CharSequence format(long time) {
        Date date = new Date(time);
        // A new SimpleDateFormat is built on each call, using the device's default time zone and
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
