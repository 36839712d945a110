/*
 * Callback carrying only a row position; TeamAdapter passes the position captured at bind time.
 */
package com.evvetor.qingchat.contacts.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
