package com.evvetor.qingchat.listener;

/**
 * A tap on one row of a list.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
