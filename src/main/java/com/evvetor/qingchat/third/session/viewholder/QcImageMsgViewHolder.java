/*
 * Image message holder built on the thumbnail base. It supplies its own layout, clears the bubble
 * backgrounds and opens the message image through ActivityNavigator on tap, skipping taps that
 * ClickUtils.isFastClick(500) flags as repeats.
 */
package com.evvetor.qingchat.third.session.viewholder;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.utils.ClickUtils;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 图片消息收发
 */
public class QcImageMsgViewHolder extends MsgViewHolderThumbBase {

    public QcImageMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.image_viewholder_item;
    }

    @Override
    protected void onItemClick() {
        if (!ClickUtils.isFastClick(500)){
            ActivityNavigator.openMessageImage(context,message);
        }
    }

    /**
     * The source file path is returned unchanged, so the original image serves as its own
     * thumbnail.
     */
    @Override
    protected String thumbFromSourceFile(String path) {
        return path;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

}
