/*
 * Holds the latest unread count per reminder id and tells the registered callbacks of every
 * update, even an unchanged one, synchronously on the caller's thread. Only the session count is
 * updated from outside.
 */
package com.evvetor.qingchat.third.reminder;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒项未读数：会话列表报来会话未读数，主界面的标签角标监听它。
 */
public class ReminderManager {

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(int reminderId, int unreadNum);
    }

    private static ReminderManager instance;

    private final SparseIntArray unreadNums = new SparseIntArray();
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    public static synchronized ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }

    public void updateSessionUnreadNum(int unreadNum) {
        updateUnreadNum(ReminderId.SESSION, unreadNum);
    }

    /**
     * Registering the same callback twice adds it once, and unregistering one that is not held
     * does nothing.
     */
    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback, boolean register) {
        if (register) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        } else {
            callbacks.remove(callback);
        }
    }

    private void updateUnreadNum(int reminderId, int unreadNum) {
        unreadNums.put(reminderId, unreadNum);
        // Iterates over a copy, so a callback may register or unregister during the notification
        // without breaking the loop.
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(reminderId, unreadNum);
        }
    }
}
