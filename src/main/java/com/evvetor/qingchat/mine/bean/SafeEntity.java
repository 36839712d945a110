package com.evvetor.qingchat.mine.bean;

/**
 * Account safety settings.
 */
public class SafeEntity {
}
