package com.evvetor.qingchat.listener;

/**
 * One entry chosen from a list of labels: its label and its position.
 */
public interface OnItemSelectListener {
    void onItemSelected(String name, int position);
}
