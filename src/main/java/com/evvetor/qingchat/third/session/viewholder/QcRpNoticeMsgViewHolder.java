/*
 * Renders a red-packet claim notice in the middle of the chat. bindContentView compares the
 * attachment's sender and receiver ids with the current account's uid to choose the sentence.
 * Display names are resolved through ChatCacheManager: a friend's remark first, else the group
 * member nickname when the notice has a group id, else the nickname carried in the attachment.
 * Notices where the current user is neither sender nor receiver are hidden and then deleted from
 * local chat history.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.third.session.extension.QcRpNoticeAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

public class QcRpNoticeMsgViewHolder extends MsgViewHolderBase {

    private ImageView mRpIcon;
    private TextView mContent;
    private TextView mName;

    public QcRpNoticeMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.rp_notice_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mRpIcon = view.findViewById(R.id.rp_notice_item_rpicon);
        mContent = view.findViewById(R.id.rp_notice_item_content);
        mName = view.findViewById(R.id.rp_notice_item_name);
    }

    @Override
    protected void bindContentView() {
        QcRpNoticeAttachment attachment = (QcRpNoticeAttachment) message.getAttachment();
        if (attachment != null) {
            // All three views are made visible first because a recycled holder may have hidden
            // them in an earlier bind.
            mContent.setVisibility(View.VISIBLE);
            mName.setVisibility(View.VISIBLE);
            mRpIcon.setVisibility(View.VISIBLE);

            mName.setText("支付宝红包");
            String senderName = getSenderName(attachment);
            String receiveName;
            // When sendId is empty, none of the branches run, so no sentence is set and nothing is
            // deleted.
            if (!TextUtils.isEmpty(attachment.sendId)) {
                // The current user sent the packet. If they also received it, the text says they
                // claimed it themselves; otherwise it names the receiver.
                if (attachment.sendId.equals(AccountManager.getInstance().getUid())) {
                    if (attachment.receiveUid.equals(AccountManager.getInstance().getUid())) {
                        mContent.setText("你领取了" + senderName + "的");
                    } else {
                        receiveName = getReceiveName(attachment);
                        mContent.setText(receiveName + "领取了您的");
                    }

                    // The listener does nothing; setting it replaces any listener attached to the
                    // reused view.
                    mName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if (attachment.receiveUid.equals(AccountManager.getInstance().getUid())) {
                    mContent.setText("你领取了" + senderName + "的");
                    mName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    mContent.setText("");
                    mRpIcon.setVisibility(View.GONE);
                    mContent.setVisibility(View.GONE);
                    mName.setVisibility(View.GONE);
                }
                // Only the branch above leaves the text empty, because every other sentence
                // contains literal characters. An empty text is what triggers
                // deleteChattingHistory for this message.
                if (TextUtils.isEmpty(mContent.getText())) {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                }
            }
        }
    }

    /**
     * 有备注名时使用备注名;否则群聊中使用群昵称,其他情况使用昵称
     */
    private String getSenderName(QcRpNoticeAttachment attachment) {
        // Lookup order is the friend remark, then sendGroup for the group card or the attachment
        // nickname. Every path is trimmed by substringName.
        Friend friend = ChatCacheManager.getInstance().getFriend(attachment.sendId);
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getRemarks())) {
                return sendGroup(attachment);
            } else {
                return substringName(friend.getRemarks());
            }
        } else {
            return sendGroup(attachment);
        }
    }

    @NonNull
    private String substringName(String name) {
        // Names longer than 6 chars keep the first 6 plus two dots, so "Alexander" becomes
        // "Alexan..". A null or empty name becomes "".
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 6) {
                name = name.substring(0, 6) + "..";
            }
        } else {
            name = "";
        }
        return name;
    }

    /**
     * 获取发送者的群名片(群昵称),没有群成员信息时返回昵称
     */
    private String sendGroup(QcRpNoticeAttachment attachment) {
        // A notice without group_id is treated as a private chat and uses the attachment nickname
        // directly.
        if (TextUtils.isEmpty(attachment.group_id)) {
            return substringName(attachment.nickName);
        } else {
            GroupMemberInfo groupMember = ChatCacheManager.getInstance().getGroupMember(attachment.group_id, attachment.sendId);
            if (groupMember != null) {
                return substringName(groupMember.getNickname());
            } else {
                // 没有群成员信息,返回昵称
                return substringName(attachment.nickName);
            }
        }
    }

    /**
     * 获取自动领取通知中领取者标题
     */
    private String getReceiveName(QcRpNoticeAttachment attachment) {
        // Mirrors getSenderName for the receiver id, falling back to receiveName instead of
        // nickName.
        Friend friend = ChatCacheManager.getInstance().getFriend(attachment.receiveUid);
        if (friend != null) {
            if (TextUtils.isEmpty(friend.getRemarks())) {
                return receiveGroup(attachment);
            } else {
                return substringName(friend.getRemarks());
            }
        } else {
            return receiveGroup(attachment);
        }
    }

    /**
     * 获取领取者的群名片
     */
    private String receiveGroup(QcRpNoticeAttachment attachment) {
        if (TextUtils.isEmpty(attachment.group_id)) {
            return substringName(attachment.receiveName);
        } else {
            GroupMemberInfo groupMember = ChatCacheManager.getInstance().getGroupMember(attachment.group_id, attachment.receiveUid);
            if (groupMember != null) {
                return substringName(groupMember.getNickname());
            } else {
                // 没有群成员信息,返回昵称
                return substringName(attachment.receiveName);
            }
        }
    }

    /**
     * Always a middle item, with no receipt display.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
