package com.evvetor.qingchat.mine.bean;

/**
 * New message notification settings.
 */
public class NewMsgNotifyEntity {
}
