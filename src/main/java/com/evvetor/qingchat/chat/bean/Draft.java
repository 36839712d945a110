package com.evvetor.qingchat.chat.bean;

/**
 * An unsent message kept for a session.
 */
public class Draft {
    public String sessionID;
    public String sessionType;
    public String content;
    public long time;
}
