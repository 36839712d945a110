/*
 * The only method, init(), has an empty body, so calling it subscribes to nothing.
 */
package com.evvetor.qingchat.third.event;

/**
 * 好友在线状态订阅：应用里没有界面显示好友的在线状态，所以没有要订阅的事件。
 */
public class OnlineStateEventManager {

    public static void init() {
    }
}
