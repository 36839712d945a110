// Stand-in for the NetEase IM UIKit: the tip shown in place of a revoked message, naming who revoked it.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = revokeAccount != null ? revokeAccount : item.getFromAccount();
        boolean self = account != null && account.equals(NIMClient.getService(AuthService.class).getAccount());
        return (self ? "你" : "\"" + NimUIKitImpl.getUserName(account) + "\"") + "撤回了一条消息";
    }
}
