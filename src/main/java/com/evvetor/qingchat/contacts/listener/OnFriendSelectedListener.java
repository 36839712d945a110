/*
 * Callback for one chosen Friend; the annotation marks that argument as never null.
 */
package com.evvetor.qingchat.contacts.listener;

import android.support.annotation.NonNull;

import com.evvetor.qingchat.contacts.bean.Friend;

public interface OnFriendSelectedListener {

    void onFriendSelected(@NonNull Friend friend);

}
