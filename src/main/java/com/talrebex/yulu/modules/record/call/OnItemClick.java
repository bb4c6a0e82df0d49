package com.talrebex.yulu.modules.record.call;

/**
 * Callback for list item events: a clicked position with its type, and seek bar moves.
 */
public interface OnItemClick {
    public void onItemClick(int position, int type);

    public void onSeekBarChange(int seekbarPosition);
}
