/*
 * Receives custom notifications from the NIM SDK, parses each one's content as JSON and dispatches
 * on its objectName field. Contact notices update the account manager for the sender and broadcast
 * a contact event. General notices become custom system messages that are saved locally and shown
 * in the message list. Web-login notices broadcast their type, and a null notification or any
 * other objectName is ignored.
 */
package com.evvetor.qingchat.third.observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.third.session.extension.CustomAttachment;
import com.evvetor.qingchat.third.session.extension.QcMultiportAttachment;
import com.evvetor.qingchat.third.session.extension.QcSystemAttachment;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class QcNotificationObserver implements Observer<CustomNotification> {
    /**
     * Field of the notification's JSON content whose value selects the handling branch below.
     */
    private static final String KEY_OBJECTNAME = "objectName";

    @Override
    public void onEvent(CustomNotification message) {
        if (message != null) {
            JSONObject object = JSON.parseObject(message.getContent());
            String objectName = object.getString(KEY_OBJECTNAME);

            if ("ContactNtf".equals(objectName)) {
                AccountManager.getInstance().handleContactNotify(message.getFromAccount());
                // Posted with no payload, after the account manager has handled the sender.
                EventBus.getInstance().post("mt_contact_notify", null);
            } else if ("GeneralNtf".equals(objectName)) {
                CustomAttachment attachment = new QcSystemAttachment();
                attachment.fromJson(object);
                if (attachment instanceof QcSystemAttachment) {
                    QcSystemAttachment systemAttachment = (QcSystemAttachment) attachment;
                    // type "19" system notices are not stored as local messages
                    if (!"19".equals(systemAttachment.extra)) {
                        IMMessage imMessage = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), "", systemAttachment);
                        // Marked successful before saving, since the message is built locally and
                        // never sent.
                        imMessage.setStatus(MsgStatusEnum.success);
                        // Passing false keeps the SDK from raising its own new-message notice; the
                        // next line adds the message to the message list panel directly.
                        NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, false);
                        MessageListPanelHelper.getInstance().notifyAddMessage(imMessage);
                    }
                }
            } else if ("WebLoginNtf".equals(objectName)) {
                QcMultiportAttachment attachment = new QcMultiportAttachment();
                attachment.fromJson(object);
                // Only the parsed type field travels with the event.
                EventBus.getInstance().post("mt_web_notice", attachment.type);
            }
        }
    }
}
