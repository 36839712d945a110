/*
 * Title, creation time and message of one assistant broadcast, each kept as a string.
 */
package com.evvetor.qingchat.third.bean;

/**
 * 小助手广播内容（服务端广播的 JSON）
 */
public class AssistantEntity {
    public String title;
    public String create_time;
    public String message;
}
