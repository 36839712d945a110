// Stand-in for the NetEase IM UIKit: its state (registered view holders, session customizations, filters, the app's
// user info provider) and the start of session screens.
package com.netease.nim.uikit.impl;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUIKitImpl {
    protected static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();
    protected static Class<? extends MsgViewHolderBase> tipHolder;
    protected static SessionCustomization p2pCustomization;
    protected static SessionCustomization teamCustomization;
    protected static CustomPushContentProvider pushContentProvider;
    protected static SessionEventListener sessionListener;
    protected static UIKitOptions options = new UIKitOptions();
    protected static UserInfoProvider userInfoProvider;
    protected static final List<Observer<String>> userInfoObservers = new ArrayList<>();
    private static final IMMessageFilter NONE = new IMMessageFilter() {
        @Override
        public boolean shouldIgnore(IMMessage message) {
            return false;
        }
    };

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return pushContentProvider;
    }

    /** Messages that cannot be forwarded: none. */
    public static IMMessageFilter getMsgForwardFilter() {
        return NONE;
    }

    /** Messages that cannot be revoked: none. */
    public static IMMessageFilter getMsgRevokeFilter() {
        return NONE;
    }

    public static void startP2PSession(Context context, String account) {
        start(context, P2PMessageActivity.class, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        start(context, TeamMessageActivity.class, teamId);
    }

    private static void start(Context context, Class<?> screen, String sessionId) {
        Intent intent = new Intent(context, screen).putExtra("account", sessionId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Stand-in internal: the user info of account from the app's provider, null without one. */
    public static UserInfo getUserInfo(String account) {
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(account);
    }

    /** Stand-in internal: the name of account from the app's provider, the account until it has one. */
    public static String getUserName(String account) {
        UserInfo info = getUserInfo(account);
        return info == null ? account : info.getName();
    }

    /** Stand-in internal: observer hears each account whose user info the app changed. */
    public static void observeUserInfo(Observer<String> observer, boolean register) {
        if (register) {
            userInfoObservers.add(observer);
        } else {
            userInfoObservers.remove(observer);
        }
    }

    /** Stand-in internal: the customization of sessions of this type. */
    public static SessionCustomization getCustomization(SessionTypeEnum type) {
        return type == SessionTypeEnum.Team ? teamCustomization : p2pCustomization;
    }

    /** Stand-in internal: the view holder of message: the tip holder, the one registered for its attachment class, or the text one. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.tip && tipHolder != null) {
            return tipHolder;
        }
        for (Class<?> c = message.getAttachment() == null ? null : message.getAttachment().getClass(); c != null; c = c.getSuperclass()) {
            if (holders.containsKey(c)) {
                return holders.get(c);
            }
        }
        return MsgViewHolderText.class;
    }
}
