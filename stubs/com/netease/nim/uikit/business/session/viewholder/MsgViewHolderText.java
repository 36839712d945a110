// Stand-in for the NetEase IM UIKit: the row of a text message, and of any message without a registered view holder.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView text;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        text = new TextView(context);
        contentContainer.addView(text);
    }

    @Override
    protected void bindContentView() {
        String content = NimUIKitImpl.getSessionListener() != null
                ? NimUIKitImpl.getSessionListener().getDisplayText(message) : message.getContent();
        // The content is set as plain text, so emoji codes stay as written, unlike the UIKit text
        // row, which swaps them for emoji images.
        text.setText(content != null ? content : "[" + message.getMsgType() + "]");
    }

    @Override
    protected boolean isMiddleItem() {
        return message.getMsgType() == MsgTypeEnum.tip || message.getMsgType() == MsgTypeEnum.notification;
    }
}
