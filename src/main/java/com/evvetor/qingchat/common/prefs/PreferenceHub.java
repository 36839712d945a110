/*
 * Hands out lazily created preference stores for three fixed file names, so callers reuse one
 * store object per file. getInstance builds a process-wide hub on the application context with
 * double-checked locking on the volatile instance field. Each getter creates its store on first
 * call and returns the same object afterwards. The user-info and group stores live in static
 * fields and are shared by every hub, while the settings store belongs to a single hub instance.
 */
package com.evvetor.qingchat.common.prefs;

import android.content.Context;

import com.evvetor.qingchat.QcApplication;

/**
 * 保存所有相关Preference的类
 */
public class PreferenceHub {
    private static final String userInfoPrefsName = "userinfo";

    private static final String settingPrefsName = "setting";

    private static final String teamInfoPrefsName = "team_info";

    private Context context;

    /**
     * Static, so whichever hub first calls getUserInfoPrefs fixes the context this store uses for
     * all hubs.
     */
    private static UserInfoPreferences userInfoPrefs;

    private ReminderPreferences settingPrefs;

    private static volatile PreferenceHub instance = null;

    private static GroupPreferences teamInfoPrefs;

    public static PreferenceHub getInstance() {
        if (instance == null) {
            synchronized (PreferenceHub.class) {
                if (instance == null) {
                    instance = new PreferenceHub(QcApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public PreferenceHub() {
        this.context = QcApplication.getInstance();
    }

    public PreferenceHub(Context context) {
        this.context = context;
    }

    public UserInfoPreferences getUserInfoPrefs() {
        if (userInfoPrefs == null) {
            userInfoPrefs = new UserInfoPreferences(context, userInfoPrefsName);
        }
        return userInfoPrefs;
    }

    /**
     * 设置项偏好存储
     */
    public ReminderPreferences getSettingPrefs() {
        if (settingPrefs == null) {
            settingPrefs = new ReminderPreferences(context, settingPrefsName);
        }
        return settingPrefs;
    }

    /**
     * 群组信息存储
     * */
    public GroupPreferences getTeamInfoPrefs() {
        if (teamInfoPrefs == null) {
            teamInfoPrefs = new GroupPreferences(context, teamInfoPrefsName);
        }
        return teamInfoPrefs;
    }

}
