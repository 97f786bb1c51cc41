package com.m2.m2frame.changeavatar;

/**
 * Told which item of an {@link AlertView} was clicked: its position from 0, or -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
