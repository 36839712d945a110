/*
 * Static helpers around the NIM message service. They decide which messages and recent contacts
 * are hidden or purged, send messages with failure-status handling, and build push options. They
 * also insert local tips and messages, and rewrite tip text with team display names. The hiding
 * rules are keyed on the same three attachment types in both deleteMessage and
 * isUpdateRecentContact, and both compare against AccountManager's current uid.
 */
package com.evvetor.qingchat.third;

import android.text.TextUtils;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.third.helper.TeamHelper;
import com.evvetor.qingchat.third.session.extension.QcRpNoticeAttachment;
import com.evvetor.qingchat.third.session.extension.QcSystemAttachment;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.DismissAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网易云信管理类
 */
public class ThirdManager {
    /**
     * 删除消息
     *
     * @param message 消息对象
     * @return 是否为不显示的消息
     */
    public static boolean deleteMessage(IMMessage message) {
        // A null message, or one without an attachment, is never hidden.
        if (message == null) {
            return false;
        }

        MsgAttachment msgAttachment = message.getAttachment();
        if (msgAttachment == null) {
            return false;
        }

        // Only one hiding case also deletes the message from local history: a system attachment
        // whose extra is "19". The other true results just report the message as hidden.
        if (msgAttachment instanceof QcSystemAttachment) {
            QcSystemAttachment systemMessage = (QcSystemAttachment) msgAttachment;
            // The constant comes first in the comparison, so a null extra gives false instead of
            // throwing.
            if ("19".equals(systemMessage.extra)) {  // 删除 extra 为 19 的系统消息
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                return true;
            }
        } else if (msgAttachment instanceof QcRpNoticeAttachment) {
            QcRpNoticeAttachment rpNoticeMessage = (QcRpNoticeAttachment) msgAttachment;
            // A red-packet notice is hidden when the current uid is neither its sender nor its
            // receiver. Notices involving the current user stay visible.
            if (!(rpNoticeMessage.sendId.equals(AccountManager.getInstance().getUid()) ||
                    rpNoticeMessage.receiveUid.equals(AccountManager.getInstance().getUid()))) {
                return true;
            }
        } else if (msgAttachment instanceof DismissAttachment) { // 群解散不显示
            // Every team-dismiss message is hidden.
            return true;
        }

        return false;
    }

    /**
     * 是否更新最近会话列表消息
     *
     * @param recent
     * @return
     */
    public static boolean isUpdateRecentContact(RecentContact recent) {
        // A null recent contact returns false. A null attachment matches none of the instanceof
        // tests and also returns false.
        if (recent == null) {
            return false;
        }
        MsgAttachment msgAttachment = recent.getAttachment();

        // This mirrors deleteMessage, but here the "19" system case returns true without deleting
        // anything.
        if (msgAttachment instanceof QcSystemAttachment) {
            QcSystemAttachment systemMessage = (QcSystemAttachment) msgAttachment;
            if ("19".equals(systemMessage.extra)) {
                return true;
            }
        } else if (msgAttachment instanceof QcRpNoticeAttachment) {
            QcRpNoticeAttachment rpNoticeMessage = (QcRpNoticeAttachment) msgAttachment;
            // When the current user is not part of the red-packet notice, its latest message is
            // deleted from history.
            if (!(rpNoticeMessage.sendId.equals(AccountManager.getInstance().getUid()) ||
                    rpNoticeMessage.receiveUid.equals(AccountManager.getInstance().getUid()))) {
                String recentMessageId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(recentMessageId);
                // Blocking lookup of that one message by uuid.
                List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (messageList != null && messageList.size() >= 1) {
                    IMMessage message = messageList.get(0);
                    NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                    return true;
                } else {
                    // The result is true whether or not the message was found, so the contact is
                    // treated the same either way.
                    return true;
                }
            }
        } else if (msgAttachment instanceof DismissAttachment) { // 群解散不显示
            return true;
        }

        return false;
    }

    /**
     * 消息发送回调
     */
    public interface MessageCallback {
        /**
         * 发送成功
         */
        void success();

        /**
         * 发送失败
         *
         * @param failer 错误码
         * @param msg    发送失败的消息对象
         */
        void failed(int failer, IMMessage msg);
    }

    /**
     * 发送消息
     */
    public static void sendMessage(final IMMessage message, final MessageCallback callback) {
        // Push content, payload and nick settings are added before the first send. The resend
        // overload skips this step.
        appendPushConfig(message);
        sendMessage(message, false, callback);
    }

    /**
     * 发送消息
     *
     * @param message 消息对象
     * @param resend  是否重发
     */
    public static void sendMessage(final IMMessage message, boolean resend, final MessageCallback callback) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                notifySuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // Only code 7101 marks the message failed and saves that status before the
                // callback runs. Other codes go straight to the callback and leave the status
                // unchanged.
                if (code == 7101) {
                    message.setStatus(MsgStatusEnum.fail);
                    NIMClient.getService(MsgService.class).updateIMMessageStatus(message); // update message status
                    if (callback != null) {
                        callback.failed(code, message);
                    }
                } else {
                    if (callback != null) {
                        callback.failed(code, message);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception always saves a fail status and reports ResponseCode.RES_EXCEPTION
                // as the code.
                message.setStatus(MsgStatusEnum.fail);
                NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                if (callback != null) {
                    callback.failed(ResponseCode.RES_EXCEPTION, message);
                }
            }

            // Every callback path checks for null, so callers may pass no callback.
            private void notifySuccess(Void param) {
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    /**
     * 插入消息提示
     *
     * @param message         提示所在会话的消息
     * @param message_content 提示内容
     */
    public static void insertMessageTips(IMMessage message, String message_content) {
        // The tip goes into the same session and session type as the given message, so a null
        // message throws here.
        IMMessage tip_msg = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip_msg.setContent(message_content);
        tip_msg.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip is excluded from the unread count. It is saved with notify set to true, so
        // observers see it.
        config.enableUnreadCount = false;
        tip_msg.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip_msg, true);
    }

    /**
     * 插入消息
     *
     * @param message 消息对象
     */
    public static void insertMessage(IMMessage message) {
        // Saved with notify set to false, so observers are not told. All outcomes, including
        // failures, are ignored.
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                notifySaved(param);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }

            private void notifySaved(Void param) {

            }
        });
    }

    /**
     * 给msg添加推送配置
     */
    private static void appendPushConfig(IMMessage message) {
        // Without a registered provider, the message's push content, payload and config are left
        // as they were.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);

            // Empty content and a null payload are skipped, keeping any values the message already
            // had.
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }

            // A new CustomMessageConfig is set whose only changed flag is enablePushNick.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enablePushNick = false; // 接收方通知栏不显示昵称
            message.setConfig(config);
        }
    }

    public static void appendTeamMemberPush(IMMessage imMessage, List<String> accounts) {
        // A null or empty account list adds no member push option at all, even when the text
        // mentions everyone.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // The content is decrypted first because the keyword check below reads the plain text.
        String text = AesHelper.decrypt(imMessage.getContent());
        MemberPushOption memberPushOption = new MemberPushOption();
        memberPushOption.setForcePush(true);
        memberPushOption.setForcePushContent(QcApplication.getResString(R.string.push_ticker));
        // If the decrypted text contains the keyword, the force-push list is set to null instead
        // of the given accounts. Otherwise only the given accounts are force-pushed, all with the
        // fixed ticker text.
        if (!TextUtils.isEmpty(text) && text.contains("所有人")) {
            memberPushOption.setForcePushList(null);
        } else {
            memberPushOption.setForcePushList(accounts);
        }
        imMessage.setMemberPushOption(memberPushOption);
    }

    /**
     * Returns null when the message is null, its remote extension is missing or empty, or its
     * content is empty. Otherwise it returns the content, possibly rewritten.
     */
    public static String getTipMsg(IMMessage message) {
        if (message != null) {
            Map<String, Object> content = message.getRemoteExtension();  //获取扩展字段

            if (content != null && !content.isEmpty()) {
                // The cast assumes the "fromAccount" extension value is a String.
                String fromAccount = (String) content.get("fromAccount");

                String msg_content = message.getContent();

                if (!TextUtils.isEmpty(msg_content)) {
                    // Every occurrence of the account id is replaced with its team display name.
                    // For example, fromAccount "u1" in the content "u1 joined" gives "<display
                    // name> joined". Without a match, the content is returned unchanged.
                    if (!TextUtils.isEmpty(fromAccount) && msg_content.contains(fromAccount)) {
                        return msg_content.replace(fromAccount, TeamHelper.getTeamMemberDisplayName(message.getSessionId(), fromAccount));
                    }

                    return msg_content;
                }
            }
        }

        return null;
    }
}
