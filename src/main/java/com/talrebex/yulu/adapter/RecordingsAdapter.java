/*
 * Drives a RecyclerView of call recordings framed by a search header at adapter position 0 and a
 * "load more" footer after the last recording. The item count is therefore the list size plus two,
 * and each adapter position maps to list index position − 1. Search submissions are posted to the
 * UI handler as message what 999 carrying the query text. Row controls and the footer share one
 * click listener, and each row control is tagged with its adapter position. Playback state lives
 * in static CacheData fields: the row whose adapter position equals CacheData.position shows the
 * pause icon and progress, and a bind with a payload refreshes only that state through ui.
 */
package com.talrebex.yulu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.ReclistVO;
import com.talrebex.yulu.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list reference.
     */
    private List<ReclistVO> items = new ArrayList<>();
    private View.OnClickListener listener;    //监听事件
    /**
     * Receives the search queries posted from the header row.
     */
    private Handler uiHandler;

    /**
     * @param context  当前上下文实例
     * @param items    数据集合
     * @param listener 监听界面功能实例
     */
    public RecordingsAdapter(Context context, List<ReclistVO> items, View.OnClickListener listener, Handler uiHandler) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.uiHandler = uiHandler;
    }

    public class RecordingsViewHolder extends RecyclerView.ViewHolder {
        public Button btn_recordings_player;
        public TextView tv_recordings_oppono, tv_recordings_time;
        public LinearLayout rl_recordings_remark;
        public LinearLayout rl_recordings_share;
        public LinearLayout rl_recordings_notarization;
        public LinearLayout rl_recordings_del;
        public SeekBar pr_recordings_seek_bar;
        public TextView pr_recordings_starttime, pr_recordings_totaltime;

        public RecordingsViewHolder(View view) {
            super(view);
            btn_recordings_player = view.findViewById(R.id.btn_recordings_player);
            tv_recordings_oppono = view.findViewById(R.id.tv_recordings_oppono);
            tv_recordings_time = view.findViewById(R.id.tv_recordings_time);
            pr_recordings_seek_bar = view.findViewById(R.id.pr_recordings_seek_bar);
            pr_recordings_starttime = view.findViewById(R.id.pr_recordings_starttime);
            pr_recordings_totaltime = view.findViewById(R.id.pr_recordings_totaltime);
            rl_recordings_remark = view.findViewById(R.id.rl_recordings_remark);
            rl_recordings_share = view.findViewById(R.id.rl_recordings_share);
            rl_recordings_notarization = view.findViewById(R.id.rl_recordings_notarization);
            rl_recordings_del = view.findViewById(R.id.rl_recordings_del);
        }
    }

    public class RecordingsMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_loading;

        public RecordingsMoreViewHolder(View view) {
            super(view);
            tv_loading = view.findViewById(R.id.tv_loading);
        }
    }

    public class RecordingsSearchViewHolder extends RecyclerView.ViewHolder {
        public EditText et_search;

        public RecordingsSearchViewHolder(View view) {
            super(view);
            et_search = view.findViewById(R.id.et_contact_search);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Shifting by one puts the header at −1; with 5 recordings, position 0 is the header (type
        // 2), positions 1–5 are recordings (type 0) and position 6 is the footer (type 1).
        int i = position - 1;
        if (i == -1) {
            return 2;
        }
        if (i == items.size()) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_recordings, parent, false);
            return new RecordingsViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_view_loading, parent, false);
            return new RecordingsMoreViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_search_head, parent, false);
            return new RecordingsSearchViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // p is the index into items, the same shift that getItemViewType uses.
        final int p = position - 1;
        if (p == -1) {
            final RecordingsSearchViewHolder searchHolder = (RecordingsSearchViewHolder) holder;
            searchHolder.et_search.setHint("被叫号码搜索");
            // The action listener is attached again on each bind of the header; only the IME
            // search action is handled, and any other action returns false so default handling
            // goes on.
            searchHolder.et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //隐藏键盘
                        hideKeyboard(v);
                        // what 999 marks a search request, and obj holds the typed query; an empty
                        // field sends an empty string.
                        Message message = new Message();
                        message.what = 999;
                        message.obj = searchHolder.et_search.getText().toString();
                        uiHandler.sendMessage(message);
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
        if (p == items.size()) {
            RecordingsMoreViewHolder moreRecHolder = (RecordingsMoreViewHolder) holder;
            moreRecHolder.tv_loading.setOnClickListener(listener);
            return;
        }
        RecordingsViewHolder recHolder = (RecordingsViewHolder) holder;

        final ReclistVO reclistVO = items.get(p);
        // If the opposite number has an entry in the cached contact map, the row shows
        // "name(number)"; otherwise it shows the bare number.
        if (CacheData.contactMap.containsKey(reclistVO.getRecinfo().getOppno())) {
            recHolder.tv_recordings_oppono.setText(CacheData.contactMap.get(reclistVO.getRecinfo().getOppno()) +
                    "(" + reclistVO.getRecinfo().getOppno() + ")");
        } else {
            recHolder.tv_recordings_oppono.setText(reclistVO.getRecinfo().getOppno());
        }
        recHolder.tv_recordings_time.setText(reclistVO.getRecinfo().getBegintime());

        // Progress and elapsed time are reset on each full bind because a recycled holder may
        // still show another row's playback; the active row is restored at the end of this method.
        recHolder.pr_recordings_seek_bar.setProgress(0);
        recHolder.pr_recordings_starttime.setText("00:00:00");
        recHolder.pr_recordings_totaltime.setText(TimeUtils.getDurationText(reclistVO.getRecinfo().getDuration()));

        // Each tag holds the adapter position, which is one more than the index into items.
        recHolder.btn_recordings_player.setTag(p + 1);
        recHolder.btn_recordings_player.setOnClickListener(listener);
        // A full bind always starts with the play icon, and ui swaps in the pause icon only for
        // the active row.
        Drawable drawable = context.getResources().getDrawable(R.drawable.recordings_player);
        recHolder.btn_recordings_player.setBackground(drawable);

        recHolder.rl_recordings_remark.setTag(p + 1);
        recHolder.rl_recordings_remark.setOnClickListener(listener);

        recHolder.rl_recordings_share.setTag(p + 1);
        recHolder.rl_recordings_share.setOnClickListener(listener);

        recHolder.rl_recordings_notarization.setTag(p + 1);
        recHolder.rl_recordings_notarization.setOnClickListener(listener);

        recHolder.rl_recordings_del.setTag(p + 1);
        recHolder.rl_recordings_del.setOnClickListener(listener);

        // CacheData.position holds an adapter position, so it is compared with p + 1 and not with
        // the list index.
        if (CacheData.position == p + 1) {
            ui(p + 1, recHolder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The header and footer carry no playback state, so they always get a full bind whatever
        // the payloads.
        int i = position - 1;
        if (i == -1 || i == items.size()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Empty payloads mean a full rebind; any payload refreshes only the icon, progress bar and
        // elapsed time, leaving the texts and listeners as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ui(position, (RecordingsViewHolder) holder);
        }
    }

    /**
     * Paints the playback state of one recording row: if its adapter position matches
     * CacheData.position it shows the pause icon, the progress percentage and the elapsed time;
     * otherwise it resets to the play icon, zero progress and zero elapsed time.
     */
    public void ui(int position, RecordingsViewHolder recHolder) {
        if (CacheData.position == position) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.recordings_pause);
            recHolder.btn_recordings_player.setBackground(drawable);
            // Multiplying by 1.0f makes the division floating point; e.g. currentPosition 30000
            // and totalPosition 120000 give 0.25 × 100 = 25, and the cast truncates, so 29.9
            // becomes 29.
            int progress = (int) (CacheData.currentPosition * 1.0f / CacheData.totalPosition * 100);
            recHolder.pr_recordings_seek_bar.setProgress(progress);
            recHolder.pr_recordings_starttime.setText(TimeUtils.getDurationText(CacheData.currentDuration));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.recordings_player);
            recHolder.btn_recordings_player.setBackground(drawable);
            recHolder.pr_recordings_seek_bar.setProgress(0);
            recHolder.pr_recordings_starttime.setText(TimeUtils.getDurationText(0));
        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots are the search header and the loading footer.
        return items.size() + 2;
    }

    /**
     * @param v
     * @Description:隐藏键盘
     */
    public static void hideKeyboard(View v) {
        // Hides the soft keyboard of the window that holds v, passing no extra flags.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
