/*
 * Binds each package entry to one package_detail_item row. It picks a title suffix and an icon
 * from keywords in the package name, formats the start and end times, and chooses a description
 * text by the package's type code.
 */
package com.talrebex.yulu.modules.record.call;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.modules.record.call.entity.PackageDetailInfo;

import java.util.List;

public class PackageDetailAdapter extends BaseRecyclerAdapter<PackageDetailInfo.ComboList>{


    public PackageDetailAdapter(List<PackageDetailInfo.ComboList> data) {
        super(R.layout.package_detail_item, data);
    }

    @Override
    public void bindData(BaseRecyclerAdapter<PackageDetailInfo.ComboList>.BaseViewHolder holder, PackageDetailInfo.ComboList data, int position) {
        // The checks run in order and the first keyword found wins. A name containing 年度 gets
        // "/365天" and the year icon; 半年 gets "/180天"; 月度 gets "/30天"; 季度 gets "/90天". Any other
        // name is shown as it is, with the free-package icon.
        if (data.getComboinfo().getComboname().contains("年度")){
            holder.setText(R.id.title_tv, data.getComboinfo().getComboname() + "/365天");
            holder.findViewById(R.id.type_iv).setBackgroundResource(R.mipmap.year_package_icon);
        }else if (data.getComboinfo().getComboname().contains("半年")){
            holder.setText(R.id.title_tv, data.getComboinfo().getComboname() + "/180天");
            holder.findViewById(R.id.type_iv).setBackgroundResource(R.mipmap.half_year_package_icon);
        }else if (data.getComboinfo().getComboname().contains("月度")){
            holder.setText(R.id.title_tv, data.getComboinfo().getComboname() + "/30天");
            holder.findViewById(R.id.type_iv).setBackgroundResource(R.mipmap.month_package_icon);
        }else if (data.getComboinfo().getComboname().contains("季度")){
            holder.setText(R.id.title_tv, data.getComboinfo().getComboname() + "/90天");
            holder.findViewById(R.id.type_iv).setBackgroundResource(R.mipmap.quarter_icon);
        }else {
            holder.setText(R.id.title_tv, data.getComboinfo().getComboname());
            holder.findViewById(R.id.type_iv).setBackgroundResource(R.mipmap.free_package_icon);
        }

        // Each time passes through TimeUtils.getJzToDate and then getNewDateYHD to produce the
        // date text shown in the row.
        holder.setText(R.id.start_time_tv, TimeUtils.getNewDateYHD(TimeUtils.getJzToDate(data.getComboinfo().getStarttime())));
        holder.setText(R.id.end_time_tv, TimeUtils.getNewDateYHD(TimeUtils.getJzToDate(data.getComboinfo().getEndtime())));

        // Only type code "3" gets the unlimited-extraction, two-year-storage text. Every other
        // code gets the five-minutes-per-month, 30-day-storage text.
        if (data.getComboinfo().getCtype().equals("3")){
            holder.setText(R.id.content_tv, "提取码申请次数不限,存储有效期2年(730天)");
        }else {
            holder.setText(R.id.content_tv, "5分钟/月(30天),存储有效期30天");
        }
    }
}
