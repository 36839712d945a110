package com.evvetor.qingchat.chat.callback;

/**
 * Single-method listener that receives a time value as a long.
 */
public interface TimeCallback {
    void onTimeReceived(long time);
}
