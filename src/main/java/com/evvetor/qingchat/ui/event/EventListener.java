/*
 * Receives one event as a string key and an untyped value.
 */
package com.evvetor.qingchat.ui.event;

public interface EventListener {
    void onMessage(String key, Object value);
}
