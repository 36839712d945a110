/*
 * Renders a contact message as one centered line of text. The layout's text view is made
 * link-clickable when it is inflated, and then filled from the QcContactAttachment on each bind.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcContactAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcContactMsgViewHolder extends MsgViewHolderBase {

    private TextView mTextView = null;

    public QcContactMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.contact_videholder_item;
    }

    @Override
    protected void inflateContentView() {
        mTextView = view.findViewById(R.id.contact_viewholder_item_tv);
        // 设置TextView 支持超级链接
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void bindContentView() {
        // The cast assumes only messages that carry a QcContactAttachment reach this holder; any
        // other attachment type would throw ClassCastException.
        QcContactAttachment attachment = (QcContactAttachment) message.getAttachment();
        // Only the "Request" operation sets text; any other operation clears the view's text.
        if ("Request".equals(attachment.operation)) {
            mTextView.setText("请求添加好友xxxx " + attachment.message);
        } else {
            mTextView.setText("");
        }
    }

    /**
     * Both flags below are the same for every message: the item is always reported as a middle
     * item, and receipts are never shown.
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
