/*
 * Wires the app's chat screens into the UIKit at start-up. It sets up the parser that turns custom
 * message payloads into the app's attachment classes and the view holder that draws each class. It
 * also sets the input panel actions, sticker panel, background and title bar button of single and
 * group chats, plus the session event listener and the user info provider. init() must run once
 * before any chat opens, and the start methods only pass through to the UIKit.
 */
package com.evvetor.qingchat.third.session;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.emotion.MyEmotionView;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.third.helper.SessionEvents;
import com.evvetor.qingchat.third.helper.UserInfoHelper;
import com.evvetor.qingchat.third.session.action.QcAliPayAction;
import com.evvetor.qingchat.third.session.action.QcCardAction;
import com.evvetor.qingchat.third.session.action.QcImageAction;
import com.evvetor.qingchat.third.session.action.QcVideoAction;
import com.evvetor.qingchat.third.session.extension.CustomAttachParser;
import com.evvetor.qingchat.third.session.extension.QcAlipayRpAttachment;
import com.evvetor.qingchat.third.session.extension.QcAssistantAttachment;
import com.evvetor.qingchat.third.session.extension.QcCardAttachment;
import com.evvetor.qingchat.third.session.extension.QcContactAttachment;
import com.evvetor.qingchat.third.session.extension.QcContactNoticeAttachment;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.third.session.extension.QcMultiportAttachment;
import com.evvetor.qingchat.third.session.extension.QcRpNoticeAttachment;
import com.evvetor.qingchat.third.session.extension.QcRpRefundAttachment;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.evvetor.qingchat.third.session.extension.QcSystemAttachment;
import com.evvetor.qingchat.third.session.extension.QcTeamAuditAttachment;
import com.evvetor.qingchat.third.session.extension.QcTeamOptionAttachment;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.evvetor.qingchat.third.session.viewholder.QcAlipayRdMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcAssistantMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcCardMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcContactMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcContactNoticeMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcExpressionMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcImageMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcMultiportViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcRpNoticeMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcRpRefundViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcSdkShareMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcSystemMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcTeamAuditMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcTeamOptionMsgViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcTipViewHolder;
import com.evvetor.qingchat.third.session.viewholder.QcVideoMsgViewHolder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 会话界面：自定义消息的解析与显示，输入面板的操作，打开单聊/群聊
 */
public class SessionHelper {

    public static void init() {
        // The parser comes first because received custom messages only arrive as these attachment
        // classes, which the view holders below are keyed on.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        registerViewHolders();
        // Each chat type gets its own customization from a separate createCustomization call,
        // because withSettings replaces the buttons list. One shared object would leave both chat
        // types with the last button set, the group one.
        NimUIKit.setCommonP2PSessionCustomization(withSettings(createCustomization(), false));
        NimUIKit.setCommonTeamSessionCustomization(withSettings(createCustomization(), true));
        // SessionEvents handles long presses, avatar taps, @ typing, drafts and the encryption of
        // outgoing text.
        NimUIKit.setSessionListener(new SessionEvents());
        UserInfoHelper.register();
    }

    private static void registerViewHolders() {
        // Maps each attachment class to the view holder class the message list uses for messages
        // carrying it. The SDK's plain image attachment is drawn by the app's own holder too.
        NimUIKit.registerMsgItemViewHolder(ImageAttachment.class, QcImageMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcVideoAttachment.class, QcVideoMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcExpressionAttachment.class, QcExpressionMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcSystemAttachment.class, QcSystemMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcAlipayRpAttachment.class, QcAlipayRdMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcContactAttachment.class, QcContactMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcContactNoticeAttachment.class, QcContactNoticeMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcRpNoticeAttachment.class, QcRpNoticeMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcTeamAuditAttachment.class, QcTeamAuditMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcTeamOptionAttachment.class, QcTeamOptionMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcAssistantAttachment.class, QcAssistantMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcMultiportAttachment.class, QcMultiportViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcSdkShareAttachment.class, QcSdkShareMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcRpRefundAttachment.class, QcRpRefundViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(QcCardAttachment.class, QcCardMsgViewHolder.class);
        // Tip messages, such as the revoke tips SessionEvents inserts, are drawn by this one
        // holder.
        NimUIKit.registerTipMsgViewHolder(QcTipViewHolder.class);
    }

    // 图片、短视频、名片、支付宝红包；输入框的我的表情面板
    private static SessionCustomization createCustomization() {
        SessionCustomization customization = new SessionCustomization();
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new QcImageAction());
        actions.add(new QcVideoAction());
        actions.add(new QcCardAction());
        actions.add(new QcAliPayAction());
        // The list is built anew for each customization, so the two chat types never share action
        // objects.
        customization.actions = actions;
        // The background reads the user's choice each time a chat opens, so a change in settings
        // applies to the next chat without rebuilding this customization.
        customization.background = new ChatBackground();
        customization.stickerPanel = new SessionCustomization.StickerPanel() {
            @Override
            public void build(Context context, LinearLayout layout, Container container) {
                // A fresh MyEmotionView is made for each build call, given the panel layout and
                // the chat's container.
                new MyEmotionView(context, layout, container);
            }
        };
        return customization;
    }

    /** 标题栏的设置按钮：群聊打开群设置，单聊打开聊天设置 */
    private static SessionCustomization withSettings(SessionCustomization customization, final boolean team) {
        // The flag is captured when the button is made, so one button class serves both chat types
        // and decides at click time which settings screen to open.
        SessionCustomization.OptionsButton settings = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                if (team) {
                    // The context must be an Activity, because both navigator calls take one.
                    ActivityNavigator.openGroupChatDetails((Activity) context, sessionId, 0);
                } else {
                    ActivityNavigator.openChatSetting((Activity) context, sessionId);
                }
            }
        };
        // The more icon stands for the button in the title bar.
        settings.iconId = R.mipmap.icon_more;
        // Replaces any buttons the customization held, leaving this settings button as the only
        // one.
        customization.buttons = new ArrayList<>();
        customization.buttons.add(settings);
        return customization;
    }

    public static void startP2PSession(Context context, String account) {
        // Opening goes straight to the UIKit, which uses the customizations set in init.
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }

    /**
     * 消息是否不可删除：还在发送中的消息不可删除
     */
    public static boolean isSuportDelete(IMMessage message) {
        // True only for a message still in the sending state, such as a text not yet delivered to
        // the server. A sent, failed or received message gives false.
        return message.getStatus() == MsgStatusEnum.sending;
    }
}
