/*
 * Callback handed the whole list of phone contacts in one call once they are loaded.
 */
package com.evvetor.qingchat.contacts.listener;

import com.evvetor.qingchat.contacts.bean.MobileContactBean;

import java.util.List;

public interface OnMobileContactsLoadedListener {

    void onMobileContactsLoaded(List<MobileContactBean> mobileContacts);
}
