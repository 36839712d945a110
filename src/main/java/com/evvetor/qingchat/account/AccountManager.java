package com.evvetor.qingchat.account;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.ReminderPreferences;
import com.evvetor.qingchat.mine.UserSession;
import com.evvetor.qingchat.ui.store.LocalStore;

/**
 * The signed-in account: its uid and the count of friend requests not yet seen, which is shown
 * from LocalStore's "mt_contact_unread" as the contacts tab's badge.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private int unreadRequests;

    public static AccountManager getInstance() {
        return instance;
    }

    public String getUid() {
        return PreferenceHub.getInstance().getUserInfoPrefs().getString("uid", "");
    }

    public String getNickname() {
        return getUserSession().getNickname();
    }

    public String getHeadPic() {
        return getUserSession().getHeadPic();
    }

    /** A friend request arrived from fromAccount. */
    public void handleContactNotify(String fromAccount) {
        unreadRequests++;
        LocalStore.getInstance().put("mt_contact_unread", String.valueOf(unreadRequests));
    }

    public void clearUnread() {
        unreadRequests = 0;
    }

    /** The friend's new remark, in the friends cached for the chats. */
    public void updateRemark(String uid, String remark) {
        ChatCacheManager.getInstance().updateFriendRemarks(uid, remark);
    }

    private static UserSession userSession;

    /** The signed-in user's uid, nickname, avatar and QC number; started on first use. */
    public static synchronized UserSession getUserSession() {
        if (userSession == null) {
            userSession = new UserSession();
            userSession.onConfirm();
        }
        return userSession;
    }

    /** The app's settings (sound and vibration of new-message notifications). */
    public static ReminderPreferences getSettings() {
        return PreferenceHub.getInstance().getSettingPrefs();
    }

    /** Friends as cached for the chats (the profile screens keep the user's own entry current). */
    public static ChatCacheManager getFriendCache() {
        return ChatCacheManager.getInstance();
    }
}
