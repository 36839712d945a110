package com.evvetor.qingchat.common.prefs;

import android.content.Context;

public class ReminderPreferences extends PreferenceStore {

    public final static String soundReminderKey = "sound_reminder"; // 声音播放key
    public final static String vibrationReminderKey = "vibration_reminder"; // 震动key
    public final static String bootPageKey = "isBootpage";
    public ReminderPreferences(Context context, String fileName) {
        super(context, fileName);
    }
}
