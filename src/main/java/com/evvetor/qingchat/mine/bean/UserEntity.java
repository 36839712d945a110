package com.evvetor.qingchat.mine.bean;

/**
 * The user's profile as returned after an update.
 */
public class UserEntity {
    public String headpic;
}
