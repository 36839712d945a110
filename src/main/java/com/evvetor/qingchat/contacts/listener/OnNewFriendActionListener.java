/*
 * Three callbacks for the outcomes of a pending friend request, each given the row position and
 * the request bean.
 */
package com.evvetor.qingchat.contacts.listener;

import com.evvetor.qingchat.contacts.bean.NewFriendBean;

public interface OnNewFriendActionListener {

    void onNewFriendAccepted(int position, NewFriendBean newFriendBean);

    void onNewFriendRejected(int position, NewFriendBean newFriendBean);

    void onNewFriendIgnored(int position, NewFriendBean newFriendBean);

}
