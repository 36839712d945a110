package com.evvetor.qingchat.mine.bean;

/**
 * Account freeze state.
 */
public class FreezeTypeEntity {
}
