/*
 * Sets up the NIM instant-messaging SDK at app start and turns server broadcasts into local
 * assistant messages. One lazily created instance is reached through getInstance. init(Context)
 * starts the SDK with options from NimSDKOptionConfig and any stored login, then UIKit and the
 * session helpers, and finally calls init(true). init(boolean) always installs the message filter
 * and starts online-state handling, but its flag decides whether the broadcast,
 * custom-notification and revoke observers are registered or unregistered. Each broadcast with
 * non-empty content goes to sendAssistant, which parses it as JSON and saves it locally as an
 * incoming custom message.
 */
package com.evvetor.qingchat.third;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.netease.nimlib.sdk.auth.LoginInfo;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.third.bean.AssistantEntity;
import com.evvetor.qingchat.third.event.OnlineStateEventManager;
import com.evvetor.qingchat.third.helper.SessionEvents;
import com.evvetor.qingchat.third.observer.QcNotificationObserver;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.third.session.extension.QcAssistantAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.Map;

/**
 * 网易云信初始化管理类
 */
public class NIMInitManager {
    private static final String TAG = "NIMInitManager";

    /**
     * Holder-class idiom: the JVM builds INSTANCE once, the first time getInstance touches this
     * nested class, so nothing is created before it is needed.
     */
    private static class InstanceHolder {
        static NIMInitManager INSTANCE = new NIMInitManager();
    }

    public static NIMInitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NIMInitManager() {
    }

    /**
     * 应用启动时初始化云信：SDK 配置、UIKit、会话界面（自定义消息、输入面板操作）、消息过滤和全局通知
     */
    public void init(Context context) {
        // NIMClient.init runs first because every later step uses the SDK, including the
        // getService calls made by init(true). The login may be null, and then no stored account
        // is passed to the SDK.
        NIMClient.init(context, storedLoginInfo(), NimSDKOptionConfig.getSDKOptions(context));
        NimUIKit.init(context);
        SessionHelper.init();
        // Passing true registers the global observers, since the flag is forwarded unchanged as
        // their register argument.
        init(true);
    }

    /**
     * The IM login stored by the last app login (uid and im_token), so that a start that skips
     * the login check (a share from another app) is logged in too; null when none is stored.
     */
    private static LoginInfo storedLoginInfo() {
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        String uid = prefs.getString("uid", "");
        String imToken = prefs.getString("im_token", "");
        // Both values must be non-empty. A stored uid without a token, or a token without a uid,
        // yields null rather than a partial LoginInfo.
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(imToken) ? null : new LoginInfo(uid, imToken);
    }

    /**
     * The message filter and OnlineStateEventManager.init run whatever the flag is. Only the
     * observers in registerGlobalObservers follow isMainProcess, so false unregisters them instead
     * of adding them.
     */
    public void init(boolean isMainProcess) {
        registerIMMessageFilter();
        registerGlobalObservers(isMainProcess);
        OnlineStateEventManager.init();
    }

    /**
     * 注册全局通知
     */
    private void registerGlobalObservers(boolean register) {
        // The broadcast, custom-notification and revoke observers all receive the same register
        // flag, so they are added or removed together.
        registerBroadcastMessages(register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new QcNotificationObserver(), register);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(SessionEvents.REVOKE_OBSERVER, register);
    }

    /**
     * 注册去除群头像等消息过滤器
     */
    private void registerIMMessageFilter() {
        // When the filter returns true, the SDK ignores the message. Messages with no attachment,
        // and any attachment type not tested below, are always kept.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {

            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getAttachment() != null) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {

                        // A team update is dropped as soon as ICON is one of its updated fields.
                        // For example, an update that changes both name and icon is ignored, while
                        // a name-only update is kept.
                        Map<TeamFieldEnum, Object> map = ((UpdateTeamAttachment) message.getAttachment()).getUpdatedFields();
                        for (Map.Entry<TeamFieldEnum, Object> entry : map.entrySet()) {
                            if (entry.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    } else if (message.getAttachment() instanceof AVChatAttachment) {
                        // Every AVChatAttachment and MemberChangeAttachment message is dropped,
                        // whatever it contains.
                        return true;
                    } else if (message.getAttachment() instanceof MemberChangeAttachment) {
                        return true;
                    }
                }

                return false;
            }

        });
    }

    /**
     * 注册消息广播
     */
    private void registerBroadcastMessages(boolean register) {
        // Only the message content is used. Null or empty content is skipped, so sendAssistant
        // never sees it.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(new Observer<BroadcastMessage>() {
            @Override
            public void onEvent(BroadcastMessage message) {
                String broadcastMessageContent = message.getContent();
                if (!TextUtils.isEmpty(broadcastMessageContent)) {
                    sendAssistant(broadcastMessageContent);
                }
            }
        }, register);
    }


    /**
     * Turns broadcast JSON into a local assistant message. Malformed JSON is dropped. A null
     * parse result saves nothing.
     */
    public void sendAssistant(String message) {
        AssistantEntity entity;
        try {
            // A fresh Gson is made per call. A JsonSyntaxException returns before anything is
            // built, so nothing is saved and no toast appears.
            entity = new Gson().fromJson(message, AssistantEntity.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (entity != null) {
            QcAssistantAttachment assistantAttachment = new QcAssistantAttachment();
            assistantAttachment.title = entity.title;
            assistantAttachment.create_time = entity.create_time;
            assistantAttachment.message = entity.message;
            // The message is filed in the P2P session with id "1" and marked as coming from
            // account "1", incoming and already successful. It therefore shows up as a received
            // message in that one conversation, not as something the user sent.
            IMMessage imMessage = MessageBuilder.createCustomMessage("1", SessionTypeEnum.P2P, "小助手消息", assistantAttachment);
            imMessage.setFromAccount("1");
            imMessage.setDirect(MsgDirectionEnum.In);
            imMessage.setStatus(MsgStatusEnum.success);
            // Saved locally as received, with observers notified. Success and failure each show a
            // toast, and exceptions show nothing.
            NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, true).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Toast.makeText(QcApplication.appContext, "发送成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(int code) {
                    // The failure toast appends the SDK's numeric code to the text, so the code is
                    // visible to the user.
                    Toast.makeText(QcApplication.appContext, "发送失败：code " + code, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }
}
