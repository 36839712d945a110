/*
 * Wraps one named SharedPreferences file in typed get and set calls, so subclasses only add key
 * names. Each call looks the file up again through the context in private mode. Every setter
 * except setBooleanAsync writes with commit, which blocks until the value is on disk, and every
 * getter returns the caller's default when the key is absent.
 */
package com.evvetor.qingchat.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private String fileName;

    private Context context;

    public PreferenceStore(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;
    }

    /**
     * Looked up on every call rather than cached; the platform keeps one SharedPreferences object
     * per file name, so repeated lookups are cheap and see the same data.
     */
    private SharedPreferences getPreferences() {
        SharedPreferences preferences;
        try {
            //使用私有模式
            preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        } catch (Exception e) {
            //不支持的时候使用私有模式
            preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 同步设置Boolean值
     * @param key key
     * @param value value
     */
    public void setBoolean(String key, boolean value) {
        // The boolean result of commit is dropped, so a failed write is not reported.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * 同步获取Boolean值
     * @param key 键
     * @param defaultev 默认值
     * @return 值
     */
    public boolean getBoolean(String key, boolean defaultev) {
        return getPreferences().getBoolean(key, defaultev);
    }

    /**
     * 异步设置Boolean值
     * @param key key
     * @param value value
     */
    public void setBooleanAsync(String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * 不存在时默认为false
     * @param key 键
     * @return 值
     */
    public boolean getBooleanOrFalse(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultev) {
        return getPreferences().getString(key, defaultev);
    }

    public void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    /**
     * Removes every key in this store's file only; other files are untouched.
     */
    public void clear(){
        getPreferences().edit().clear().commit();
    }

    public int getInt(String key, int defaultev) {
        return getPreferences().getInt(key, defaultev);
    }

    public void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultev) {
        return getPreferences().getLong(key, defaultev);
    }

}
