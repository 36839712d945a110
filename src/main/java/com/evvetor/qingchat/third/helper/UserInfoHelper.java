package com.evvetor.qingchat.third.helper;

/**
 * A user's name and avatar for lists of sessions; a user whose details are not known shows the
 * account.
 */
public class UserInfoHelper {

    public static String getUserDisplayName(String account) {
        return account;
    }

    public static String getHeadPic(String account) {
        return "";
    }
}
