/*
 * Sends a contact card. The click opens a friend picker with request code 14, and the picked
 * Friend's name, uid and head picture are copied into a QcCardAttachment that is sent as a custom
 * message to the current session.
 */
package com.evvetor.qingchat.third.session.action;

import android.content.Intent;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.third.session.extension.QcCardAttachment;
import com.evvetor.qingchat.utils.ClickUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 名片
 */
public class QcCardAction extends BaseAction {

    public QcCardAction() {
        super(R.drawable.qc_action_card_selector, R.string.input_panel_card);
    }

    @Override
    public void onClick() {
        if (!ClickUtils.isFastClick(500)) {
            ActivityNavigator.openFriendPicker(getActivity(), makeRequestCode(14));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 matches the code passed in onClick; the result code is not checked, so any returned
        // intent carrying a friend is sent.
        if (requestCode == 14 && data != null) {//发送个人名片
            Friend friend = data.getParcelableExtra("friend_entity");
            if (friend != null) {
                QcCardAttachment cardAttachment = new QcCardAttachment();
                cardAttachment.nickName = friend.getName();
                cardAttachment.userId = friend.uid;
                cardAttachment.headPic = friend.headpic;
                // The text argument gives the custom message a fixed readable description that
                // travels with the attachment.
                IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), "个人名片", cardAttachment);
                sendMessage(message);
            }
        }
    }
}
