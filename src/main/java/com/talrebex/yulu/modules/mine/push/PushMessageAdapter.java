/*
 * Binds PushMessageInfo rows into push_message_item views for PushMessageActivity. Each row shows
 * a shortened title and description, the avatar loaded from headUrl with Glide, and the stored
 * time; the title colour shows read state. A tap marks the message read in the database and opens
 * its url in PushWebViewActivity. A long press passes the row's position back to the activity
 * through OnItemClick.
 */
package com.talrebex.yulu.modules.mine.push;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.modules.mine.push.entity.PushMessageInfo;
import com.talrebex.yulu.modules.record.call.OnItemClick;
import com.bumptech.glide.Glide;

import java.util.List;

public class PushMessageAdapter extends BaseRecyclerAdapter<PushMessageInfo> {

    private Context mContext;
    private OnItemClick mOnItemClick;


    public PushMessageAdapter(Context context, List<PushMessageInfo> messageInfos, OnItemClick onItemClick) {
        super(R.layout.push_message_item, messageInfos);
        this.mContext = context;
        this.mOnItemClick = onItemClick;
    }

    @Override
    public void bindData(BaseViewHolder holder, final PushMessageInfo data, final int position) {
        TextView titleTv = (TextView) holder.findViewById(R.id.title_tv);

        // Titles longer than 15 characters are cut to their first 15 plus "...", so a 20-character
        // title shows as 18 characters. Null or empty titles go through the else branch unchanged.
        if(!StringUtils.isEmpty(data.getTitle()) && data.getTitle().length() > 15){
            holder.setText(R.id.title_tv,data.getTitle().substring(0,15) + "...");
        }else{
            holder.setText(R.id.title_tv, data.getTitle());
        }

        //未读
        if (data.getStatus() == 0) {
            titleTv.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.black));
        } else {
            titleTv.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.black_light));
        }

        // Same rule as the title, with a limit of 10: a 14-character description shows as its
        // first 10 characters plus "...".
        if(!StringUtils.isEmpty(data.getDescription()) && data.getDescription().length() > 10){
            holder.setText(R.id.description_tv,data.getDescription().substring(0,10) + "...");
        }else{
            holder.setText(R.id.description_tv, data.getDescription());
        }

        Glide.with(BaseApplication.getContext()).load(data.getHeadUrl()).into((ImageView) holder.findViewById(R.id.head_iv));
        holder.setText(R.id.time_tv, data.getTime());

        holder.setOnClickListener(R.id.parent_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is set on the list's own object so that rebinding this row shows the read
                // colour; it is saved to the database before the row is refreshed.
                data.setStatus(1);
                PushDataHandler.getInstance().updatePushInfo(data);
                // Uses the position captured when this row was bound.
                notifyItemChanged(position);


                Intent intent = new Intent(mContext, PushWebViewActivity.class);
                // The url travels in the Constants.WEB_SITE extra, which is what
                // PushWebViewActivity reads.
                intent.putExtra(Constants.WEB_SITE, data.getUrl());
                mContext.startActivity(intent);
            }
        });

        holder.setOnLongClickListener(R.id.parent_ll, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.parent_ll, position);
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

    }
}
