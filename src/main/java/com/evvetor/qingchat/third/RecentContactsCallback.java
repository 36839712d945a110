/*
 * Callback a recent-contacts list uses to report loading and unread changes, to handle item clicks
 * and to obtain digest text.
 */
package com.evvetor.qingchat.third;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表展示、处理回调
 */

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recentContact);
}
