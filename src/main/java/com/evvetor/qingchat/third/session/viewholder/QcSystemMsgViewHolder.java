/*
 * Shows a system notice as a centered line whose links can be tapped. bindContentView needs a
 * QcSystemAttachment with a non-empty uid and message. It asks the attachment for its text,
 * passing whether that uid is the logged-in user's, and then enables link movement so clickable
 * spans respond. The item is laid out in the middle and never shows a read receipt.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.third.session.extension.QcSystemAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcSystemMsgViewHolder extends MsgViewHolderBase {

    private TextView mContent;

    public QcSystemMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.system_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mContent = view.findViewById(R.id.system_item_content);
    }

    @Override
    protected void bindContentView() {
        QcSystemAttachment attachment = (QcSystemAttachment) message.getAttachment();
        // If any check fails, the text from the previously bound message stays on a recycled view.
        if (attachment != null && !TextUtils.isEmpty(attachment.uid) && !TextUtils.isEmpty(attachment.message)) {
            // The boolean tells getContent whether the notice concerns the current user, so the
            // same attachment can yield different wording for different viewers.
            String content = attachment.getContent(attachment.uid.equals(AccountManager.getInstance().getUid()));
            mContent.setText(content);
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }
}
