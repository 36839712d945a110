/*
 * Shows a card message in the chat list. inflateContentView stores the avatar and name views,
 * bindContentView fills them from the message's card attachment, and onItemClick opens the profile
 * of the card's user.
 */
package com.evvetor.qingchat.third.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.third.session.extension.QcCardAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 个人名片: the person's avatar and nickname in a bubble; a tap opens their profile.
 */
public class QcCardMsgViewHolder extends MsgViewHolderBase {

    private ImageView mAvatar;

    private TextView mName;

    public QcCardMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.card_viewholder_item;
    }

    @Override
    protected void inflateContentView() {
        mAvatar = view.findViewById(R.id.card_item_avatar);
        mName = view.findViewById(R.id.card_item_name);
    }

    @Override
    protected void bindContentView() {
        // The cast requires this holder to serve only messages whose attachment is a
        // QcCardAttachment; any other attachment throws ClassCastException.
        QcCardAttachment attachment = (QcCardAttachment) message.getAttachment();
        mName.setText(attachment.nickName);
        // The avatar is loaded with the application context, not the holder's context.
        ImageLoader.loadAvatar(QcApplication.appContext, attachment.headPic, mAvatar);
    }

    @Override
    protected void onItemClick() {
        // The attachment is read again at tap time, so the id comes from the message bound to this
        // holder at that moment.
        ActivityNavigator.openUserInfo(context, ((QcCardAttachment) message.getAttachment()).userId);
    }

    @Override
    protected int rightBackground() {
        // The bubble drawable depends on the side: this one is for messages drawn on the right,
        // the next method's for those on the left.
        return R.drawable.msg_long_r;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.myrc_ic_bubble_no_left;
    }
}
