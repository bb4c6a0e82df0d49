/*
 * Binds each usage detail entry to a usage_log_item row: a title built from its change type and
 * subtype codes, a formatted time, and signed duration and size amounts. The base class receives
 * the layout and the list, and bindData fills one row per call from that entry's getDetailinfo().
 */
package com.talrebex.yulu.modules.record.call;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.modules.record.call.entity.UsageLogInfo;

import java.util.List;

public class UsageLogAdapter extends BaseRecyclerAdapter<UsageLogInfo.DetailList> {
    public UsageLogAdapter(List<UsageLogInfo.DetailList> data) {
        super(R.layout.usage_log_item, data);
    }


    @Override
    public void bindData(BaseRecyclerAdapter<UsageLogInfo.DetailList>.BaseViewHolder holder, UsageLogInfo.DetailList data,
                         int position) {
        // Both codes must be non-null, since equals is called on them. An unknown main type leaves
        // both names empty, giving a title of just ",".
        String mainType = data.getDetailinfo().getCgtype();
        String sonType = data.getDetailinfo().getCgsubtype();
        String mainName = "";
        String sonName = "";
        // For types 1 and 2, any unmatched subtype falls through to the last label. For types 3 to
        // 8, an unmatched subtype leaves sonName empty.
        if (mainType.equals("1")){
            //活动
            mainName = "活动";
            if (sonType.equals("1")) {
                sonName = "新手注册礼";
            } else if (sonType.equals("2")) {
                sonName = "新手体验礼";
            } else {
                sonName = "电商双11活动";
            }

        } else if (mainType.equals("2")){
            //套餐充值购买
            mainName = "套餐充值购买";
            if (sonType.equals("1")) {
                sonName = "存储套餐";
            } else if (sonType.equals("2")) {
                sonName = "时长套餐";
            } else {
                sonName = "个人基础套餐";
            }
        } else if (mainType.equals("3")){
            //套餐生效
            mainName = "套餐生效";
            if (sonType.equals("1")) {
                sonName = "存储套餐";
            } else if (sonType.equals("3")) {
                sonName = "个人基础套餐";
            } else if (sonType.equals("9")) {
                sonName = "免费套餐";
            }
        } else if (mainType.equals("4")){
            //套餐失效
            mainName = "套餐失效";
            if (sonType.equals("1")) {
                sonName = "存储套餐";
            } else if (sonType.equals("3")) {
                sonName = "个人基础套餐";
            } else if (sonType.equals("9")) {
                sonName = "免费套餐";
            } else if (sonType.equals("0")) {
                sonName = "试用套餐";
            } else if (sonType.equals("z")) {
                sonName = "套餐切换";
            }
        } else if (mainType.equals("5")){
            //套餐转换
            mainName = "套餐转换";
            if (sonType.equals("2")) {
                sonName = "时长套餐";
            }
        } else if (mainType.equals("6")){
            //通话录音
            mainName = "通话录音";
            if (sonType.equals("1")) {
                sonName = "主叫录音";
            } else if (sonType.equals("2")) {
                sonName = "被叫录音";
            } else if (sonType.equals("3")) {
                sonName = "WebCall录音";
            }
        } else if (mainType.equals("7")){
            //录音删除
            mainName = "录音删除";
            if (sonType.equals("1")) {
                sonName = "主叫录音删除";
            } else if (sonType.equals("2")) {
                sonName = "被叫录音删除";
            } else if (sonType.equals("3")) {
                sonName = "WebCall录音删除";
            }
        } else if (mainType.equals("8")){
            //录音提取
            mainName = "录音提取";
            if (sonType.equals("1")) {
                sonName = "录音提取";
            }
        }
        holder.setText(R.id.title,  mainName + "," +sonName);
        // An empty cgtime clears the time view, so a reused row does not keep another entry's time.
        if (!StringUtils.isEmpty(data.getDetailinfo().getCgtime())) {
            holder.setText(R.id.time, TimeUtils.getNewDateYHDHMS(TimeUtils.getJzToDate(data.getDetailinfo().getCgtime())));
        } else {
            holder.setText(R.id.time, "");
        }
        //cgflag=1 时数字前显示 +，否则显示 -
        String flag = data.getDetailinfo().getCgflag();
        String useTime= data.getDetailinfo().getCgrectime();
        String quota = data.getDetailinfo().getCgquota();
        // The three fields are parsed without checks, so a non-numeric value throws
        // NumberFormatException while binding the row.
        int cgrectime = Integer.parseInt(useTime);
        int cgflag = Integer.parseInt(flag);
        // Converted as bytes to MB: a cgquota of "3145728" gives 3145728/1024/1024 = 3.0,
        // formatted as "3.00".
        Double cgquota = Double.parseDouble(quota)/1024/1024;
        String result = String.format("%.2f", cgquota);
        StringBuilder lengthText = new StringBuilder();
        StringBuilder sizeText = new StringBuilder();
        // A zero or negative amount leaves the text empty instead of showing "0分钟". cgrectime is
        // divided by 60 with integer division, so "125" with cgflag 1 shows "+2分钟" and drops the 5
        // leftover units.
        if(cgrectime > 0){
            if(cgflag == 1){
                lengthText.append("+");
            } else{
                lengthText.append("-");
            }
            lengthText.append(String.valueOf(cgrectime/60) + "分钟");

        }
        // The check uses the unrounded value, so 1024 bytes (about 0.00098 MB) still shows
        // "+0.00MB".
        if(cgquota > 0){

            if(cgflag == 1){
                sizeText.append("+");
            } else{
                sizeText.append("-");
            }
            sizeText.append(result+"MB");

        }
        // Both views are set on every bind, even to empty text, so a recycled row never keeps
        // another entry's amounts.
        holder.setText(R.id.record_length_tv,lengthText.toString());
        holder.setText(R.id.record_size_tv,sizeText.toString());
    }
}
