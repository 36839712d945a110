/*
 * Displays ShareItemBean rows in the friend row layout and reports a tapped row to a
 * ShareItemListener. Each row shows only the session name and portrait, and the listener set by
 * the owning screen decides what a tap does.
 */
package com.evvetor.qingchat.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.chat.friend.FriendViewHolder;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.share.ShareItemListener;
import com.evvetor.qingchat.glide.ImageLoader;

public class ShareItemAdapter extends BaseRecyclerAdapter {

    private ShareItemListener shareItemListener;

    public ShareItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates FriendViewHolder instances.
        bindItem((FriendViewHolder) holder, position);
    }

    protected FriendViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }


    protected void bindItem(FriendViewHolder holder, int position) {
        final ShareItemBean shareItemBean = (ShareItemBean) getItem(position);
        // Null entries are skipped without binding.
        if(shareItemBean == null) {
            return;
        }

        holder.portraitImage.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        holder.nameText.setText(shareItemBean.sessionName);
        ImageLoader.loadAvatar(context, shareItemBean.sessionPortrait, holder.portraitImage);

        holder.container.setOnClickListener(view -> {
            // The listener is read when the click happens, so one set after binding still takes
            // effect; with none set, taps do nothing.
            if(shareItemListener != null) {
                shareItemListener.onShareItemClick(shareItemBean);
            }
        });
    }

    public void setShareItemListener(ShareItemListener shareItemListener) {
        this.shareItemListener = shareItemListener;
    }
}
