/*
 * Shows a tip message as centered text with emoji handling and tappable links. bindContentView
 * picks the text and handleTextNotification displays it. When the message has content,
 * ThirdManager.getTipMsg's result is used, or the raw content when that result is empty. Without
 * content, the "content" entry of the remote extension is used.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.ThirdManager;
import com.netease.nim.uikit.business.session.emoji.AndroidEmoji;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Map;

public class QcTipViewHolder extends MsgViewHolderBase {

    protected TextView notificationTextView;

    public QcTipViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.tips_viewholder_tem;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = view.findViewById(R.id.tips_viewholder_item_content);
    }

    @Override
    protected void bindContentView() {
        // This fallback text is shown when the content is empty and the remote extension is
        // missing, empty or has no "content" entry.
        String text = "未知通知提醒";
        if (TextUtils.isEmpty(message.getContent())) {
            // Without message content, fall back to the "content" entry of the remote extension
            Map<String, Object> remoteExtension = message.getRemoteExtension();
            if (remoteExtension != null && !remoteExtension.isEmpty() && remoteExtension.get("content") != null) {
                // The cast assumes the "content" value is a String; any other type throws
                // ClassCastException.
                text = (String) remoteExtension.get("content");
            }
        } else {
            // getTipMsg may turn the message into different wording; an empty result falls back to
            // the raw content.
            text = ThirdManager.getTipMsg(message);
            if (TextUtils.isEmpty(text)) {
                text = message.getContent();
            }
        }
        handleTextNotification(text);
    }

    private void handleTextNotification(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Emoji handling runs on the same spannable that is then shown, so its spans are kept.
        AndroidEmoji.ensure(builder);
        notificationTextView.setText(builder);
        // Link movement lets clickable spans in the text receive taps.
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
