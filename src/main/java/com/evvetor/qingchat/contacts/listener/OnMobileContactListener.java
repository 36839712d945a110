/*
 * Pair of callbacks reporting a phone contact added or removed, along with its list position.
 */
package com.evvetor.qingchat.contacts.listener;

import com.evvetor.qingchat.contacts.bean.MobileContactBean;

public interface OnMobileContactListener {

    void onContactAdded(int position, MobileContactBean mobileContactBean);

    void onContactRemoved(int position, MobileContactBean mobileContactBean);

}
