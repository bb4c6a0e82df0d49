/*
 * Binds package-list entries for the pay screen to two row layouts. bindData fills regular rows
 * with a rotating header background, a two-character badge, struck-through old price, new price
 * and title. bindData2 fills the recommended row. Both forward recharge-button taps, with the view
 * id and row position, to the OnItemClick given at construction.
 */
package com.talrebex.yulu.modules.pay;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BasePackageRecyclerAdapter;
import com.talrebex.yulu.modules.pay.entity.PackageListInfo;
import com.talrebex.yulu.modules.record.call.OnItemClick;

import java.util.List;

public class PackageListAdapter extends BasePackageRecyclerAdapter<PackageListInfo.PackagesList> {
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClick mOnItemClick;

    public PackageListAdapter(List<PackageListInfo.PackagesList> data , OnItemClick onItemClick ) {
        super(R.layout.package_item,R.layout.package_item_2, data);
        mOnItemClick = onItemClick ;
    }

    @Override
    public void bindData(BaseViewHolder holder, PackageListInfo.PackagesList data, int position) {
        String name = data.getPackagesinfo().getName() ;
        // Positions beyond the array wrap around: with five backgrounds, position 7 uses index 2.
        if(headBg.length > position ){
            holder.findViewById(R.id.head_rl).setBackgroundResource(headBg[position]);
        } else {
            int index = position %(headBg.length);
            holder.findViewById(R.id.head_rl).setBackgroundResource(headBg[index]);
        }
        // Package names must have at least two characters; the first two form the badge text.
        String nameShort = name.substring(0,2);
        TextView typeTv = (TextView) holder.findViewById(R.id.type_tv) ;
        typeTv.setText(nameShort);
        TextView oldPriceTv = (TextView) holder.findViewById(R.id.old_price_tv) ;
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv.setText(data.getPackagesinfo().getOldprice()+"元");
        holder.setText(R.id.new_price_tv,data.getPackagesinfo().getNewprice()+"元");
        // Title reads name, a slash, then the valid day count with 天, for example "name/30天".
        holder.setText(R.id.title_tv,name+"/"+data.getPackagesinfo().getValid()+"天");

        holder.setOnClickListener(R.id.recharge_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick != null ){
                    // The position is the one captured at bind time, passed together with the
                    // button's own id.
                    mOnItemClick.onItemClick(v.getId(),position);
                }
            }
        });
    }

    @Override
    public void bindData2(SpecialViewHolder holder, PackageListInfo.PackagesList data, int position) {
        // The recommended row shows the full name behind a fixed prefix, with no badge or header
        // background.
        holder.setText(R.id.package_name,"【推荐套餐】"+data.getPackagesinfo().getName());
        TextView oldPriceTv = (TextView) holder.findViewById(R.id.old_price_tv) ;
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceTv.setText(data.getPackagesinfo().getOldprice()+"元");
        holder.setText(R.id.new_price_tv,data.getPackagesinfo().getNewprice()+"元");

        holder.setOnClickListener(R.id.recharge_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClick != null ){
                    mOnItemClick.onItemClick(v.getId(),position);
                }
            }
        });
    }

    /**
     * Five header backgrounds, cycled by row position in bindData.
     */
    private int[] headBg = new int[]{R.mipmap.dial_head_1,R.mipmap.dial_head_2,R.mipmap.dial_head_3,R.mipmap.dial_head_4,
            R.mipmap.dial_head_5};
}
