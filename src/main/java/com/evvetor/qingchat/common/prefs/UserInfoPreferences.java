package com.evvetor.qingchat.common.prefs;

import android.content.Context;

/**
 * The user's own values (file "userinfo"): uid, token, im_token, profile fields and settings.
 */
public class UserInfoPreferences extends PreferenceStore {

    /** The device id the open-SDK login sends. */
    public static final String imeiKey = "imei";

    public UserInfoPreferences(Context context, String fileName) {
        super(context, fileName);
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public void putInt(String key, int value) {
        setInt(key, value);
    }
}
