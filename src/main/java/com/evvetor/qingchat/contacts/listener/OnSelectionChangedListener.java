/*
 * Callback carrying only whether an item is now selected or not.
 */
package com.evvetor.qingchat.contacts.listener;

public interface OnSelectionChangedListener {

    void onSelectionChanged(boolean selected);

}
