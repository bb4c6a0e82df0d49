/*
 * Shows uploaded scene recordings as list rows with a remark, formatted recording time, play
 * position, duration, a seek bar and a collapsible action panel. Whether the panel is open is kept
 * in each item's selected flag, so rebinding restores it. The seek bar and play button follow
 * AcMediaManage: only the row whose position equals its current position while its play state is 2
 * is enabled and marked selected. Clicks on play, remark, share, delete and convert go to
 * OnItemClick with the view id and row position, and a finished seek-bar drag is passed on as a
 * progress value.
 */
package com.talrebex.yulu.modules.record.call;

import android.view.View;
import android.widget.SeekBar;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.modules.record.call.entity.UploadRecordListInfo;

import java.util.List;

public class SceneUploadRecordAdapter extends BaseRecyclerAdapter<UploadRecordListInfo.Data> implements SeekBar.OnSeekBarChangeListener {

    private OnItemClick mOnItemClick;

    public SceneUploadRecordAdapter(List<UploadRecordListInfo.Data> data, OnItemClick onItemClick) {
        super(R.layout.scene_record_item, data);
        mOnItemClick = onItemClick;
    }

    @Override
    public void bindData(final BaseRecyclerAdapter<UploadRecordListInfo.Data>.BaseViewHolder holder, final UploadRecordListInfo.Data data, final int position) {
        holder.setText(R.id.name_tv, data.getRemark());
        // Recording time arrives as a yyyyMMddHHmmss string and is reformatted for display.
        holder.setText(R.id.time_tv, TimeUtils.formatDisplayTime(data.getRecordingtime(), "yyyyMMddHHmmss"));
        holder.setText(R.id.start_record_tv, data.getPlayTime());
        // Duration is a numeric string; Integer.parseInt throws NumberFormatException if it is
        // null or not a number, here and for the seek bar max.
        holder.setText(R.id.end_record_tv, TimeUtils.intForPlayTime(Integer.parseInt(data.getDuration())));
        // Rows are recycled, so the expanded state is re-applied from the item's selected flag on
        // every bind instead of being left over from a previous item.
        if (data.isSelected()) {
            holder.findViewById(R.id.scene_more_ll).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_up);
        } else {
            holder.findViewById(R.id.scene_more_ll).setVisibility(View.GONE);
            holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_down);
        }

        // 设置滚动条相关
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.scene_seek_bar);
        // One listener serves every row; only the playing row's bar is enabled, so a drag it
        // reports can only come from that row.
        seekBar.setOnSeekBarChangeListener(this);
        // The max is the duration times 1000, e.g. "65" gives 65000, so progress values are on
        // that finer scale. Max first, so the progress is not clamped to the previous max.
        seekBar.setMax(Integer.parseInt(data.getDuration()) * 1000);
        seekBar.setProgress(data.getProgress());
        if (AcMediaManage.getInstance().getPosition() == position && AcMediaManage.getInstance().getIsPlay() == 2) { // 2 为播放状态
            seekBar.setEnabled(true);
            holder.findViewById(R.id.scene_play_btn).setSelected(true);
        } else {
            holder.findViewById(R.id.scene_play_btn).setSelected(false);
            seekBar.setEnabled(false);
        }

        // Toggling updates the flag and the views in place, without notifying the adapter, so the
        // flag is what a later rebind restores.
        holder.setOnClickListener(R.id.scene_more_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isSelected()) {
                    data.setSelected(false);
                    holder.findViewById(R.id.scene_more_ll).setVisibility(View.GONE);
                    holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_down);
                } else {
                    data.setSelected(true);
                    holder.findViewById(R.id.scene_more_ll).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_up);
                }
            }
        });
        holder.setOnClickListener(R.id.scene_play_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    // The position captured at bind time is passed on; the callback decides what
                    // play, remark, share, delete and convert do.
                    mOnItemClick.onItemClick(R.id.scene_play_btn, position);
                }
            }
        });
        holder.setOnClickListener(R.id.scene_remark_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.scene_remark_rl, position);
                }
            }
        });
        holder.setOnClickListener(R.id.scene_share_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.scene_share_rl, position);
                }
            }
        });
        holder.setOnClickListener(R.id.scene_delete_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.scene_delete_rl, position);
                }
            }
        });
        holder.setOnClickListener(R.id.scene_convert_txt_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.scene_convert_txt_rl, position);
                }
            }
        });
    }

    /**
     * Intermediate progress is ignored; only the position at release is reported.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is on the max's scale, e.g. releasing halfway through a "65" recording reports
        // 32500.
        if (mOnItemClick != null) {
            mOnItemClick.onSeekBarChange(seekBar.getProgress());
        }
    }
}
