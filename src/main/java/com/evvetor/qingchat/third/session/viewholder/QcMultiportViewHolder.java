/*
 * Shows a multi-device login notice: on bind, attachment type "0" displays the web-login text and
 * type "2" the web-logout text.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.session.extension.QcMultiportAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class QcMultiportViewHolder extends MsgViewHolderBase {

    private TextView mContent;

    public QcMultiportViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.multiport_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mContent = view.findViewById(R.id.multiport_item_content);
    }

    /**
     * Empty override, so a tap on this item triggers nothing here and the base behaviour is not
     * invoked.
     */
    @Override
    protected void onItemClick() {

    }

    @Override
    protected void bindContentView() {
        QcMultiportAttachment attachment = (QcMultiportAttachment) message.getAttachment();
        // A null attachment or any other type, such as "1", sets no text, leaving the text from
        // the view's previous bind.
        if (attachment != null) {
            if ("0".equals(attachment.type)) {
                mContent.setText("web端已经登录");
            } else if ("2".equals(attachment.type)) {
                mContent.setText("web端已经退出");
            }
        }
    }
}
