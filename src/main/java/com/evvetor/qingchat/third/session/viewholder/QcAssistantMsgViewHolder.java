/*
 * Shows an assistant notice by copying the title, creation time and message text of its
 * QcAssistantAttachment into three text views of the assistant item layout. bindContentView writes
 * into the views that inflateContentView looks up, so the ids in assistant_viewholder_item must
 * match those lookups.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcAssistantAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcAssistantMsgViewHolder extends MsgViewHolderBase {

    public QcAssistantMsgViewHolder(
            BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    public TextView mName; //助手名字
    public TextView mTime; //时间
    public TextView mContent; //内容

    @Override
    protected int getContentResId() {
        return R.layout.assistant_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mName = view.findViewById(R.id.assistant_item_name);
        mTime = view.findViewById(R.id.assistant_item_time);
        mContent = view.findViewById(R.id.assistant_item_content);
    }

    @Override
    protected void bindContentView() {
        // The cast has no type check, so only messages carrying a QcAssistantAttachment may reach
        // this holder. A null attachment leaves the views untouched, so a recycled row keeps the
        // text of its previous message.
        QcAssistantAttachment attachment = (QcAssistantAttachment) message.getAttachment();
        if (attachment != null) {
            mName.setText(attachment.title);
            mTime.setText(attachment.create_time);
            mContent.setText(attachment.message);
        }
    }


}
