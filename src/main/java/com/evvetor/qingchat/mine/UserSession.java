/*
 * Holds the current user's identity, read from the user-info preferences. The uid and number are
 * kept in memory once found, while the nickname and avatar are read from preferences on every
 * call. onConfirm must run first, because it supplies the PreferenceHub that every getter uses. It
 * also starts listening for the login event that clears the cached values.
 */
package com.evvetor.qingchat.mine;

import android.text.TextUtils;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.ui.event.ConfirmListener;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;

/**
 * 会话
 */

public class UserSession implements ConfirmListener, EventListener {
    /**
     * User ID
     */
    private String cachedUid = "";
    /**
     * QingTalk Number
     */
    private String cachedQingtalkNum = "";
    private PreferenceHub preferences;

    @Override
    public void onConfirm() {
        preferences = PreferenceHub.getInstance();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onCancel() {
        EventBus.getInstance().unregister(this);
    }

    public UserInfoPreferences getPreferences() {
        return preferences.getUserInfoPrefs();
    }

    /**
     * 获取用户ID
     */
    public String getUid() {
        // While the cache or the stored value is empty, every call reads preferences again, until
        // a non-empty uid is found.
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = getPreferences().getString("uid", "");
        }
        return cachedUid;
    }

    /**
     * 获取用户青聊号
     */
    public String getQingtalkNum() {
        if (TextUtils.isEmpty(cachedQingtalkNum)) {
            cachedQingtalkNum = getPreferences().getString("qingtalk_num", "");
        }
        return cachedQingtalkNum;
    }

    public void setQingtalkNum(String num) {
        // Updates the cache and the stored value together, so getQingtalkNum agrees with
        // preferences.
        cachedQingtalkNum = num;
        getPreferences().putString("qingtalk_num", num);
    }

    /**
     * 获取昵称
     */
    public String getNickname() {
        return getPreferences().getString("nickname", "");
    }

    public void setNickname(String nickname) {
        getPreferences().putString("nickname", nickname);
    }

    /**
     * 获取头像链接
     */
    public String getHeadPic() {
        return getPreferences().getString("headpic", "");
    }

    public void setHeadPic(String pic) {
        getPreferences().putString("headpic", pic);
    }

    @Override
    public void onMessage(String event, Object data) {
        if (event.equals("MT_App_Login")) {
            //不是登录
            boolean login = (boolean) data;
            if (!login)
                clearCache();
        }
    }

    private void clearCache() {
        cachedUid = "";
        cachedQingtalkNum = "";
    }
}
