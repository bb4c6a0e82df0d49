package com.talrebex.yulu.modules.calllog;

import android.content.Context;
import android.os.Handler;
import android.provider.CallLog;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.StringUtils;
import com.talrebex.yulu.common.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Rows of the phone's call log: name (or the number when the log has no name), number, time and
 * direction.
 */
public class CallLogListAdapter extends BaseRecyclerAdapter<CallLogInfo> {

    private Context mContext;

    public CallLogListAdapter(Context context, ArrayList<CallLogInfo> callLogInfos, Handler handler) {
        super(R.layout.call_log_item, callLogInfos);
        // The handler is the screen's; rows have no action, so nothing is sent to it.
        this.mContext = context;
    }

    @Override
    public void bindData(BaseViewHolder holder, CallLogInfo data, int position) {
        if (!StringUtils.isEmpty(data.getName())) {
            holder.setText(R.id.name_tv, data.getName());
        } else {
            holder.setText(R.id.name_tv, data.getNumber());
        }
        holder.setText(R.id.number_tv, data.getNumber());
        holder.setText(R.id.time_tv, data.getDate() > 0 ? TimeUtils.getDateYHDHMS(data.getDate(), "MM/dd HH:mm") : "");
        holder.setText(R.id.type_tv, getTypeText(data.getType()));
    }

    private String getTypeText(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return mContext.getString(R.string.call_log_incoming);
            case CallLog.Calls.OUTGOING_TYPE:
                return mContext.getString(R.string.call_log_outgoing);
            case CallLog.Calls.MISSED_TYPE:
                return mContext.getString(R.string.call_log_missed);
            default:
                return "";
        }
    }
}
