/*
 * Shows recharge packages in a ListView, one row per list element, with the package name, a
 * description sentence built from its duration and validity, and the price with a currency suffix.
 * Each row layout is inflated once and its views are cached in a ViewHolder kept as the row tag,
 * so recycled rows are only refilled with text.
 */
package com.talrebex.yulu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.PackageslistVO;

import java.util.ArrayList;
import java.util.List;

public class RecharngeAdapter extends BaseAdapter {

    private Context context;
    private List<PackageslistVO> items = new ArrayList<>();
    //监听事件
    private View.OnClickListener listener;


    /**
     * @param context  当前上下文实例
     * @param items    数据集合
     * @param listener 监听界面功能实例
     */
    public RecharngeAdapter(Context context, List<PackageslistVO> items, View.OnClickListener listener) {
        this.context = context;
        this.items = items;
        // The caller's list reference is kept as is, so the adapter always reads that same list.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PackageslistVO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            //获取要显示的界面
            convertView = LayoutInflater.from(context).inflate(R.layout.list_view_recharnge, parent, false);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.list_view_recharge_name);
            holder.desc = convertView.findViewById(R.id.list_view_recharge_desc);
            holder.price = convertView.findViewById(R.id.list_view_recharge_price);
            //绑定界面对象holder，实现类的复用
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        //获取当前的套餐
        final PackageslistVO packageslistVO = getItem(position);
        //套餐信息的填充和界面设置
        holder.name.setText(packageslistVO.getPackagesinfo().getName());
        // Duration (minutes) and validity (days) are spliced into a fixed sentence; e.g. duration
        // 100 and valid 30 give text starting "100分钟录音时长，30天使用期".
        holder.desc.setText(packageslistVO.getPackagesinfo().getDuration() + "分钟录音时长，"
                + packageslistVO.getPackagesinfo().getValid() + "天使用期，提取码申请次数不限，存储有效期2年（730天）");
        // The price is shown as returned by the package info, followed by the yuan unit.
        holder.price.setText(packageslistVO.getPackagesinfo().getNewprice() + "元");

        return convertView;
    }

    //列表显示界面获取
    class ViewHolder {
        TextView name;
        TextView desc;
        TextView price;
    }

}
