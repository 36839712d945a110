/*
 * Holds the new-message sound and vibration switches in its file and copies them into a NetEase IM
 * SDK notification config.
 */
package com.evvetor.qingchat.common.prefs;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class ReminderPreferences extends PreferenceStore {

    public final static String soundReminderKey = "sound_reminder"; // 声音播放key
    public final static String vibrationReminderKey = "vibration_reminder"; // 震动key
    public final static String bootPageKey = "isBootpage";
    public ReminderPreferences(Context context, String fileName) {
        super(context, fileName);
    }

    /** 新消息通知的声音和震动按设置开关（默认开） */
    public void applyNotificationConfig(StatusBarNotificationConfig config) {
        config.ring = getBoolean(soundReminderKey, true);
        config.vibrate = getBoolean(vibrationReminderKey, true);
    }
}
