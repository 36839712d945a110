// Stand-in for the NetEase IM SDK: whether the logged-in account is notified of a friend's messages.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> muted = new HashSet<>();

    private static String key(String account) {
        return NIMClient.getService(AuthService.class).getAccount() + "/" + account;
    }

    public boolean isNeedMessageNotify(String account) {
        return !muted.contains(key(account));
    }

    /**
     * Always succeeds and stays on this client; the real SDK saves the setting on the server and
     * can fail.
     */
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (notify) {
            muted.remove(key(account));
        } else {
            muted.add(key(account));
        }
        return NimFuture.success(null);
    }
}
