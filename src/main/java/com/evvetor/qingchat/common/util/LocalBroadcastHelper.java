package com.evvetor.qingchat.common.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evvetor.qingchat.QcApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app broadcasts by action name. A value sent along travels as the extra "String". Receivers
 * registered through one helper are unregistered through it by action.
 */
public class LocalBroadcastHelper {

    private final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(QcApplication.appContext);
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public void register(String action, BroadcastReceiver receiver) {
        receivers.put(action, receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregister(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }

    public void sendBroadcast(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(String action, String value) {
        manager.sendBroadcast(new Intent(action).putExtra("String", value));
    }
}
