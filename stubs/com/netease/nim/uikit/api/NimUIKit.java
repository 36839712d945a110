// Stand-in for the NetEase IM UIKit's entry point: init, login, registration of view holders and session
// customizations, and the start of session screens.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;

public class NimUIKit extends NimUIKitImpl {
    public static void init(Context context) {
        holders.clear();
        tipHolder = null;
        p2pCustomization = null;
        teamCustomization = null;
        pushContentProvider = null;
        sessionListener = null;
        userInfoProvider = null;
        userInfoObservers.clear();
        options = new UIKitOptions();
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        // The caller's callback is set on the SDK future as is, so a successful login records no
        // account in this stub; the UIKit's own login records the account and builds its caches
        // before calling the callback.
        future.setCallback(callback);
        return future;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        holders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipHolder = viewHolder;
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        p2pCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        teamCustomization = customization;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    /** Where session screens take user names from (a one-to-one chat's title). */
    public static void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    /** The app's user info of account changed: the open session screens show it anew. */
    public static void notifyUserInfoChanged(String account) {
        for (Observer<String> observer : new ArrayList<>(userInfoObservers)) {
            observer.onEvent(account);
        }
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        pushContentProvider = provider;
    }
}
