package com.opensdk.qingchat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Plays the calling app's receiver, the one QingChat's open SDK answers by its class name. */
public class ReceiveCNBrocastReceiver extends BroadcastReceiver {
    public final List<Intent> received = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }
}
