/*
 * Feeds a RecyclerView with one message row per list element and a single trailing "load more"
 * row. getItemCount reports one more than the list size, and getItemViewType marks the position
 * equal to the list size as type 1. onCreateViewHolder and onBindViewHolder use that same index
 * test to choose the loading layout or the message layout. Message frames and the loading text
 * share the one click listener, and each message frame is tagged with its index in the list.
 */
package com.talrebex.yulu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.MsglistVO;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MsglistVO> items = new ArrayList<>();
    //监听事件
    private View.OnClickListener listener;
    //UI更新
    private Handler uiHandler;


    /**
     * @param context  当前上下文实例
     * @param items    数据集合
     * @param listener 监听界面功能实例
     */
    public MessageAdapter(Context context, List<MsglistVO> items, View.OnClickListener listener, Handler uiHandler) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.uiHandler = uiHandler;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_frame_message;
        public TextView tv_message_title;
        public TextView tv_message_content;
        public TextView tv_message_time;

        public MessageViewHolder(View view) {
            super(view);
            ll_frame_message = view.findViewById(R.id.ll_frame_message);
            tv_message_title = view.findViewById(R.id.tv_message_title);
            tv_message_content = view.findViewById(R.id.tv_message_content);
            tv_message_time = view.findViewById(R.id.tv_message_time);
        }
    }

    public class MessageMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_loading;

        public MessageMoreViewHolder(View view) {
            super(view);
            tv_loading = view.findViewById(R.id.tv_loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 messages, positions 0–2 are messages (type 0) and position 3 is the footer (type
        // 1); an empty list yields only the footer, at position 0.
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_message, parent, false);
            return new MessageViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_loading, parent, false);
            return new MessageMoreViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // This test comes before any cast, because the footer's holder is a MessageMoreViewHolder
        // and casting it to MessageViewHolder would throw.
        if (position == items.size()) {
            MessageMoreViewHolder messageHolder = (MessageMoreViewHolder) holder;
            messageHolder.tv_loading.setOnClickListener(listener);
            return;
        }
        MessageViewHolder messageHolder = (MessageViewHolder) holder;

        final MsglistVO msglistVO = items.get(position);
        // The frame tag is the index into items and is reset on every bind, so a recycled holder
        // never keeps the index of an earlier message.
        messageHolder.ll_frame_message.setTag(position);
        messageHolder.ll_frame_message.setOnClickListener(listener);

        // Title, content and time all come from the nested message info object, so each MsglistVO
        // must carry one.
        messageHolder.tv_message_title.setText(msglistVO.getMsginfo().getMsgtitle());
        messageHolder.tv_message_content.setText(msglistVO.getMsginfo().getMsgcontent());
        messageHolder.tv_message_time.setText(msglistVO.getMsginfo().getAlarmtime());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so any partial update redoes the full bind.
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row after the last message.
        return items.size() + 1;
    }

}
