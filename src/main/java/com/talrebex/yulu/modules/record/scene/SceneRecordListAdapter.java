/*
 * Binds each LocalRecordInfo to a local_record_item row: labels, an expandable actions panel, a
 * seek bar and a play button. The play, remark, upload and delete buttons pass their view id and
 * the bound position to the OnItemClick callback. Releasing a seek bar reports its progress
 * through the same callback. Which row shows as playing is read from AcMediaManage each time a row
 * is bound, so rows must be bound again for a change in playback to appear.
 */
package com.talrebex.yulu.modules.record.scene;

import android.view.View;
import android.widget.SeekBar;

import com.talrebex.yulu.R;
import com.talrebex.yulu.common.adapter.BaseRecyclerAdapter;
import com.talrebex.yulu.common.utils.TimeUtils;
import com.talrebex.yulu.modules.record.call.AcMediaManage;
import com.talrebex.yulu.modules.record.call.OnItemClick;
import com.talrebex.yulu.modules.record.scene.entity.LocalRecordInfo;

import java.util.List;

public class SceneRecordListAdapter extends BaseRecyclerAdapter<LocalRecordInfo> implements SeekBar.OnSeekBarChangeListener {

    /**
     * May be null; every use checks it first, so a null callback only turns off the buttons and
     * seek reporting.
     */
    private OnItemClick mOnItemClick;

    public SceneRecordListAdapter(List<LocalRecordInfo> data, OnItemClick onItemClick) {
        super(R.layout.local_record_item, data);
        mOnItemClick = onItemClick;
    }

    @Override
    public void bindData(final BaseViewHolder holder, final LocalRecordInfo data, final int position) {
        holder.setText(R.id.name_tv, data.getRemark());
        // The pattern tells formatDisplayTime how the stored addTime text is laid out.
        holder.setText(R.id.time_tv, TimeUtils.formatDisplayTime(data.getAddTime(), "yyyyMMddHHmmss"));
        holder.setText(R.id.start_record_tv, data.getPlayTime());
        holder.setText(R.id.end_record_tv, TimeUtils.intForPlayTime(data.getDuration()));
        // The expanded state lives on the item rather than on the view, so a recycled view is
        // reset to the right panel state on every bind.
        if (data.isSelected()) {
            holder.findViewById(R.id.scene_more_ll).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_up);
        } else {
            holder.findViewById(R.id.scene_more_ll).setVisibility(View.GONE);
            holder.findViewById(R.id.scene_more_btn).setBackgroundResource(R.mipmap.arrow_down);
        }
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.scene_seek_bar);
        // A single listener, the adapter itself, serves every row's seek bar.
        seekBar.setOnSeekBarChangeListener(this);
        // The max is duration times 1000, e.g. a duration of 90 gives 90000. Progress has to be on
        // that same scale. Max first, so the progress is not clamped to the previous max.
        seekBar.setMax(data.getDuration() * 1000);
        seekBar.setProgress(data.getProgress());
        // 2: this item is the one currently playing
        if (AcMediaManage.getInstance().getPosition() == position && AcMediaManage.getInstance().getIsPlay() == 2) {
            seekBar.setEnabled(true);
            holder.findViewById(R.id.scene_play_btn).setSelected(true);
        } else {
            holder.findViewById(R.id.scene_play_btn).setSelected(false);
            seekBar.setEnabled(false);
        }
        // Toggles both the item flag and the views. The panel changes at once without a rebind,
        // and the flag keeps it right when the row is bound again.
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
                    // position is the value captured at bind time; it goes to the callback with
                    // the view id, which tells the four buttons apart.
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
        holder.setOnClickListener(R.id.scene_upload_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(R.id.scene_upload_rl, position);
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
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the released progress on the duration-times-1000 scale with no position. Only
        // the playing row's seek bar is enabled, so the value refers to the item now playing.
        if (mOnItemClick != null) {
            mOnItemClick.onSeekBarChange(seekBar.getProgress());
        }
    }
}
