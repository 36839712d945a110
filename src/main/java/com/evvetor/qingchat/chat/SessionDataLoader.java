/*
 * Warms the chat cache from the recent sessions. load() asks the SDK for the recent contacts and,
 * when they arrive, calls the cache's friend lookup for each one-to-one session and its group
 * lookup for each team session. The returned values are discarded. One shared instance serves
 * every caller.
 */
package com.evvetor.qingchat.chat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 登录后预先载入最近会话对方的资料：单聊的好友、群聊的群组，缓存中没有的由缓存向服务器请求。
 */
public class SessionDataLoader {
    private static final SessionDataLoader instance = new SessionDataLoader();

    public static SessionDataLoader getInstance() {
        return instance;
    }

    public void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // Only a null list stops the callback; the code and exception arguments are not
                // looked at. Session types other than P2P and Team fall through both branches and
                // load nothing.
                if (recents == null) {
                    return;
                }
                ChatCacheManager cache = ChatCacheManager.getInstance();
                for (RecentContact recent : recents) {
                    if (recent.getSessionType() == SessionTypeEnum.P2P) {
                        cache.getFriend(recent.getContactId());
                    } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                        cache.getGroup(recent.getContactId());
                    }
                }
            }
        });
    }
}
