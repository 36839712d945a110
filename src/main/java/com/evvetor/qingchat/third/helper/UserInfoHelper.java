/*
 * Gives users' names and pictures from the local friend cache, and serves the chat screens as
 * their user info provider through one shared instance. register() must run once, so that the
 * UIKit asks this provider and the event bus delivers first-load events to it. Each such event
 * makes the UIKit redraw that account.
 */
package com.evvetor.qingchat.third.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 用户显示名和头像（取自本地好友缓存）；也是会话界面（UIKit）的用户资料提供者，缓存第一次取到某人的资料时通知 UIKit
 */
public class UserInfoHelper implements UserInfoProvider, EventListener {

    private static final UserInfoHelper provider = new UserInfoHelper();

    /** 会话界面（如单聊标题）的名字与会话列表的相同 */
    public static void register() {
        NimUIKit.setUserInfoProvider(provider);
        EventBus.getInstance().register(provider);
    }

    /** 有备注名时使用备注名，否则使用昵称，都没有时为帐号 */
    public static String getUserDisplayName(String account) {
        Friend friend = ChatCacheManager.getInstance().getFriend(account);
        if (friend == null) {
            return account;
        }
        if (!TextUtils.isEmpty(friend.getRemarks())) {
            return friend.getRemarks();
        }
        return TextUtils.isEmpty(friend.getName()) ? account : friend.getName();
    }

    /**
     * Null when the account is not a cached friend.
     */
    public static String getHeadPic(String account) {
        Friend friend = ChatCacheManager.getInstance().getFriend(account);
        return friend == null ? null : friend.getHeadpic();
    }

    @Override
    public UserInfo getUserInfo(final String account) {
        // Builds a fresh object on each request, and its name is worked out on every getName call.
        // A name that reaches the cache later therefore shows without a new request.
        return new UserInfo() {
            @Override
            public String getName() {
                return getUserDisplayName(account);
            }
        };
    }

    /** The cache takes the profile right after this event, so the UIKit is told once it has. */
    @Override
    public void onMessage(String key, final Object data) {
        if ("mt_message_first_load_info".equals(key)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The event data is taken as the account string whose profile was loaded.
                    NimUIKit.notifyUserInfoChanged((String) data);
                }
            });
        }
    }
}
