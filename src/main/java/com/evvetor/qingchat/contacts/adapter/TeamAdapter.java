/*
 * Shows a list of groups, one SimpleContactHolder per row, with each group's name and avatar, and
 * forwards row taps to an optional listener as positions. Holder creation and binding go through
 * protected methods, so a subclass can replace either one. Items come from the base adapter's
 * getItem and are cast to TeamBean.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.contacts.bean.TeamBean;
import com.evvetor.qingchat.contacts.listener.OnItemClickListener;
import com.evvetor.qingchat.glide.ImageLoader;

public class TeamAdapter extends BaseRecyclerAdapter {

    private OnItemClickListener itemClickListener;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but ignored by createItemHolder, so every row uses the same
        // layout.
        return createItemHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires every holder from onCreateItemViewHolder to be a SimpleContactHolder.
        bindItem((SimpleContactHolder) holder, position);
    }

    public TeamAdapter(Context context) {
        super(context);
    }

    protected SimpleContactHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SimpleContactHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }

    protected void bindItem(SimpleContactHolder itemHolder, final int position) {

        TeamBean teamBean = (TeamBean) getItem(position);

        // When the item is null nothing is set, so the row keeps whatever a previous bind left in
        // it.
        if (null != teamBean) {
            itemHolder.nameView.setVisibility(View.VISIBLE);
            itemHolder.nameView.setText(teamBean.group_name);
            ImageLoader.loadAvatar(context, teamBean.group_pic, itemHolder.portraitView);
            // The listener field is read only when the tap happens, so a listener set after
            // binding still receives it. The position reported is the one captured when the row
            // was bound.
            itemHolder.containerLayout.setOnClickListener(v -> {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position);
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
