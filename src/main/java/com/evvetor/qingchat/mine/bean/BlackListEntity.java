package com.evvetor.qingchat.mine.bean;

/**
 * A user on the blacklist.
 */
public class BlackListEntity {
    public String uid;
    public String nickname;
    public String headpic;
}
