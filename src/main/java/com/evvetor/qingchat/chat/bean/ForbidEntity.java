package com.evvetor.qingchat.chat.bean;

/**
 * Whether red packets are forbidden in a group: exists "1" means forbidden.
 */
public class ForbidEntity {
    public String exists;
}
