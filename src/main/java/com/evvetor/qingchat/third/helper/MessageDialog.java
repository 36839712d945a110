/*
 * Builds and shows the long-press menu for a chat message. prepareDialogItems decides the entries
 * from the message's type, direction, status, age and attachment, from the SDK's forward and
 * revoke filters, and from recordOnly. The chosen entry is matched back by its text to a
 * MessageLongListener method, which receives the message. The menu is only shown when at least one
 * entry applies.
 */
package com.evvetor.qingchat.third.helper;

import android.app.Activity;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.listener.OnItemSelectListener;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.evvetor.qingchat.widget.ListDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天中长按消息弹出框
 */
public class MessageDialog {

    private Activity mActivity = null;
    /**
     * When true, the revoke, delete and forward entries are never offered; only copy and
     * add-emotion can appear.
     */
    private boolean recordOnly = false;
    private ListDialog mListDialog = null;

    public MessageDialog(Activity activity, boolean recordOnly) {
        mActivity = activity;
        this.recordOnly = recordOnly;
        mListDialog = new ListDialog(mActivity);
    }

    /**
     * Does nothing if the dialog, the message or the activity is null.
     */
    public void show(final IMMessage message) {
        if (mListDialog != null && message != null && mActivity != null) {
            final List<String> operations = new ArrayList<>();
            mListDialog.setOnItemSelectListener(new OnItemSelectListener() {

                @Override
                public void onItemSelected(String name, int position) {
                    if (mMessageLongListener != null) {
                        if (QcApplication.getResString(R.string.repeat_send_has_blank).equals(name)) {
                            mMessageLongListener.onResend(message);
                        } else if (QcApplication.getResString(R.string.copy_has_blank).equals(name)) {
                            mMessageLongListener.onCopy(message);
                        } else if (QcApplication.getResString(R.string.withdrawn_msg).equals(name)) {
                            mMessageLongListener.onRevoke(message);
                        } else if (QcApplication.getResString(R.string.delete_has_blank).equals(name)) {
                            mMessageLongListener.onDelete(message);
                        } else if (QcApplication.getResString(R.string.forward_item).equals(name)) {
                            mMessageLongListener.onForward(message);
                        } else if (QcApplication.getResString(R.string.add_emotion).equals(name)) {
                            mMessageLongListener.addEmotion(message);
                        }
                    }
                }
            });
            prepareDialogItems(message, operations);
            if (operations != null && operations.size() > 0){
                mListDialog.setItems(operations);
                mListDialog.show();
            }
        }
    }

    /**
     * The call order sets the menu order: add emotion, copy, revoke, delete, forward.
     */
    private void prepareDialogItems(IMMessage message, List<String> operations) {
        MsgTypeEnum msgType = message.getMsgType();
        longClickItemAddEmotion(message, operations);
        longClickItemCopy(operations, msgType);
        longClickRevokeMsg(message, operations);
        longClickItemDelete(message, operations);
        // Forward is offered unless the SDK's forward filter ignores the message or the dialog is
        // record-only.
        if (!NimUIKitImpl.getMsgForwardFilter().shouldIgnore(message) && !recordOnly) {
            longClickItemForward( operations);
        }
    }


    /**
     * All four outer conditions must hold: not incoming, sent successfully, not ignored by the
     * revoke filter and not record-only. Outgoing messages pass at once. Any other direction needs
     * team-manager revoke enabled, a team session and a cached member role of 1 or 2 for the
     * current uid.
     */
    private boolean enableRevokeButton(IMMessage message) {
        boolean enable = false;
        if (message.getDirect() != MsgDirectionEnum.In &&
                message.getStatus() == MsgStatusEnum.success && !NimUIKitImpl.getMsgRevokeFilter().shouldIgnore(message) &&
                !recordOnly) {
            if (message.getDirect() == MsgDirectionEnum.Out) {
                enable = true;
            } else if (NimUIKit.getOptions().enableTeamManagerRevokeMsg &&
                    message.getSessionType() == SessionTypeEnum.Team) {
                GroupMemberInfo info = ChatCacheManager.getInstance().getGroupMember(message.getSessionId(),
                        AccountManager.getInstance().getUid());
                if (info != null && (info.role == 2 || info.role == 1)) {
                    enable = true;
                }
            }
        }
        return enable;
    }

    /**
     * Offers resend only when the message's status is fail.
     */
    private void longClickItemResend(IMMessage message, List<String> operations) {
        if (message.getStatus() == MsgStatusEnum.fail) {
            operations.add(QcApplication.getResString(R.string.repeat_send_has_blank));
        }
    }

    /**
     * Copy is offered only for text messages.
     */
    private void longClickItemCopy(List<String> operations, MsgTypeEnum msgType) {
        if (msgType == MsgTypeEnum.text) {
            operations.add(QcApplication.getResString(R.string.copy_has_blank));
        }
    }

    /**
     * Revoke is offered only for a qualifying message whose age is at most 120 seconds after
     * integer division: 120999 ms gives 120 and shows the entry, while 121000 ms gives 121 and
     * hides it.
     */
    private void longClickRevokeMsg(IMMessage defaultResource, List<String> operations) {

        if (enableRevokeButton(defaultResource)) {
            long defaultDelta = 120; // 两分钟之内
            long when = defaultResource.getTime();
            if ((System.currentTimeMillis() - when) / 1000 <= defaultDelta) {
                operations.add(QcApplication.getResString(R.string.withdrawn_msg));
            }
        }
    }

    /**
     * Added only when not record-only and SessionHelper.isSuportDelete returns false for the
     * message.
     */
    private void longClickItemDelete(IMMessage message, List<String> operations) {
        if (!recordOnly && !SessionHelper.isSuportDelete(message)) {
            operations.add(QcApplication.getResString(R.string.delete_has_blank));
        }

    }

    private void longClickItemForward( List<String> operations) {
        operations.add(QcApplication.getResString(R.string.forward_item));
    }

    /**
     * Only incoming messages with a QcExpressionAttachment get the add-emotion entry.
     */
    private void longClickItemAddEmotion(IMMessage defaultResource, List<String> operations) {
        if ((defaultResource.getAttachment() instanceof QcExpressionAttachment) && (defaultResource.getDirect() == MsgDirectionEnum.In)) {
            operations.add(QcApplication.getResString(R.string.add_emotion));
        }
    }

    /**
     * Null until setListener; while null, selections are ignored.
     */
    private MessageLongListener mMessageLongListener = null;

    public interface MessageLongListener {

        public void onResend(IMMessage im);
        public void onDelete(IMMessage im);
        public void onRevoke(IMMessage im);
        public void onCopy(IMMessage im);
        public void onForward(IMMessage im);
        public void addEmotion(IMMessage im);

    }

    public void setListener(MessageLongListener messageLongListener) {
        mMessageLongListener = messageLongListener;
    }

}
