/*
 * Stores the user's status bar notification choices in one preference file and reads them back
 * into a new config object. Setting and getting must use the same keys, and the saved flag tells a
 * stored config from none.
 */
package com.evvetor.qingchat.third.preferences;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.common.prefs.PreferenceStore;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 保存用户的状态栏通知配置（声音、震动、提醒灯、角标）；入口、折叠和颜色每次启动由 NimSDKOptionConfig 重新设定。
 */
public class UserPreferences {

    /**
     * A new store is opened on each call. All reads and writes go to the status_bar_notification
     * file.
     */
    private static PreferenceStore getStore() {
        return new PreferenceStore(QcApplication.appContext, "status_bar_notification");
    }

    /** null until a config was saved. */
    public static StatusBarNotificationConfig getStatusConfig() {
        PreferenceStore store = getStore();
        if (!store.getBoolean("saved", false)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // A key absent from the file keeps the default of a freshly made config object.
        config.ledARGB = store.getInt("ledARGB", config.ledARGB);
        config.ledOnMs = store.getInt("ledOnMs", config.ledOnMs);
        config.ledOffMs = store.getInt("ledOffMs", config.ledOffMs);
        config.showBadge = store.getBoolean("showBadge", config.showBadge);
        config.ring = store.getBoolean("ring", config.ring);
        config.vibrate = store.getBoolean("vibrate", config.vibrate);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        PreferenceStore store = getStore();
        store.setInt("ledARGB", config.ledARGB);
        store.setInt("ledOnMs", config.ledOnMs);
        store.setInt("ledOffMs", config.ledOffMs);
        store.setBoolean("showBadge", config.showBadge);
        store.setBoolean("ring", config.ring);
        store.setBoolean("vibrate", config.vibrate);
        // Written last, so getStatusConfig returns null until a full set has been stored once.
        store.setBoolean("saved", true);
    }
}
