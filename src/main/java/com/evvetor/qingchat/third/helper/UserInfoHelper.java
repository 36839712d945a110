package com.evvetor.qingchat.third.helper;

import android.text.TextUtils;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.contacts.bean.Friend;

/**
 * 用户显示名和头像（取自本地好友缓存）
 */
public class UserInfoHelper {

    /** 有备注名时使用备注名，否则使用昵称，都没有时为帐号 */
    public static String getUserDisplayName(String account) {
        Friend friend = ChatCacheManager.getInstance().getFriend(account);
        if (friend == null) {
            return account;
        }
        if (!TextUtils.isEmpty(friend.getRemarks())) {
            return friend.getRemarks();
        }
        return TextUtils.isEmpty(friend.getName()) ? account : friend.getName();
    }

    public static String getHeadPic(String account) {
        Friend friend = ChatCacheManager.getInstance().getFriend(account);
        return friend == null ? null : friend.getHeadpic();
    }
}
