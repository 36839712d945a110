package com.evvetor.qingchat.listener;

import java.util.List;

/**
 * The whole current selection of a list, after each change.
 */
public interface SelectionListener<T> {
    void onSelectionChanged(List<T> selectedItems);
}
