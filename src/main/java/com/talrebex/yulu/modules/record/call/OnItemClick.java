package com.talrebex.yulu.modules.record.call;

/**
 * Callback for list item events: a clicked view's id with its position, and seek bar moves.
 */
public interface OnItemClick {
    public void onItemClick(int id, int position);

    public void onSeekBarChange(int progress);
}
