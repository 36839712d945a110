/*
 * Shows a contact notice as one line of text built from the QcContactNoticeAttachment: the
 * target's nickname, two spaces, then the attached message.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcContactNoticeAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcContactNoticeMsgViewHolder extends MsgViewHolderBase{

    private TextView mName;

    public QcContactNoticeMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.contact_notice_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mName = view.findViewById(R.id.contact_notice_item_name);
    }

    @Override
    protected void bindContentView() {
        QcContactNoticeAttachment attachment = (QcContactNoticeAttachment) message.getAttachment();
        // For example, nickname "Ann" and message "joined" produce "Ann  joined".
        mName.setText(attachment.targetNickname + "  " + attachment.message);
    }

    /**
     * As in the other notice holders here, the item is always a middle item with no receipt.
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
