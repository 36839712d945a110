/*
 * Static helpers that read and write SharedPreferences with the file name and mode given on each
 * call, instead of holding a store object. Every method first asks isKeyValid: when the file name
 * or key is null or empty, getters return their default and setters return without writing.
 * Shorter overloads fill in the mode and default value, and all setters write synchronously with
 * commit. The constants below pair file names with the keys used inside those files.
 */
package com.evvetor.qingchat.common.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsHelper {

    public static final String uidKey = "uid";
    public static final String tokenKey = "token";
    public static final String userKey = "user";


    public static final String setBurnKey = "SetBurn";

    //阿里oss文件里的文件名
    public static final String aliossFileName = "alioss_file";
    //阿里oss区域键值
    public static final String aliossRegionKey = "alioss_region";

    //url环境文件
    public static final String urlEnvironmentFileName = "url_environment_file";

    //url环境名称
    public static final String urlEnvironmentNameKey = "url_environment_name";


    //app是否第一次进入文件
    public static final String firstEnterAppFileName = "first_enter_app_file";
    //第一次进入App
    public static final String firstEnterAppKey = "first_enter_app";

    //删除信息的文件
    public static final String deleteMessageFileName = "delete_message_file";
    public static final String deleteMessageKey = "delete_message";

    /**
     * Unlike the other short overloads, this one opens the file in MODE_MULTI_PROCESS, which on
     * older platforms makes getSharedPreferences reload the file if it changed on disk, for
     * example after a write from another process; the default is false.
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, Context.MODE_MULTI_PROCESS, false);
    }

    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String key, int mode) {
        return getBoolean(context, fileName, key, mode, false);
    }

    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String key, int mode, boolean defaultValus) {
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            return sp.getBoolean(key, defaultValus);
        }
        return defaultValus;
    }

    @SuppressLint("InlinedApi")
    public static String getString(Context context, String fileName, String key) {
        return getString(context, fileName, key, Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    public static String getString(Context context, String fileName, String key, int mode) {
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            return sp.getString(key, "");
        }
        return "";
    }

    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String fileName, String key) {
        return getInt(context, fileName, key, -1, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return getInt(context, fileName, key, defaultValue, Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String fileName, String key, int defaultValue, int mode) {
        int value = defaultValue;
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            return sp.getInt(key, defaultValue);
        }
        return value;
    }

    public static void putInt(Context context, String fileName, String key, int value) {
        putInt(context, fileName, key, value, Context.MODE_PRIVATE);
    }

    /**
     * commit blocks the calling thread until the file is written, and its success flag is dropped,
     * so a failed write goes unreported; the same holds for putBoolean and putString.
     */
    public static void putInt(Context context, String fileName, String key, int value, int mode) {
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        putBoolean(context, fileName, key, value, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value, int mode) {
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void putString(Context context, String fileName, String key, String value) {
        putString(context, fileName, key, value, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String fileName, String key, String value, int mode) {
        if (isKeyValid(context, fileName, key)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * context is not used; only the two names are checked, and TextUtils.isEmpty treats null and
     * "" alike.
     */
    private static boolean isKeyValid(Context context, String fileName, String key) {
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key);
    }
}
