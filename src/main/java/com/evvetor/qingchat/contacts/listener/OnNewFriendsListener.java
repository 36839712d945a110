/*
 * Callbacks for a tapped row position and for a badge view that has been updated.
 */
package com.evvetor.qingchat.contacts.listener;

import com.evvetor.qingchat.widget.DragPointView;

public interface OnNewFriendsListener {

    void onItemClick(int position);

    void onDragPointUpdated(DragPointView dragPointView);
}
