/*
 * Integer ids for session and contact reminder items, with -1 as invalid.
 */
package com.evvetor.qingchat.third.reminder;

/**
 * 会话相关提醒项。
 */
public class ReminderId {
    public static final int INVALID = -1;
    public static final int SESSION = 0;
    public static final int CONTACT = 1;
}
