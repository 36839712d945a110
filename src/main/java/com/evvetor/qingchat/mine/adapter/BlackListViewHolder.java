/*
 * Caches the row container, avatar, name and action button of one blocked-contact row, found by id
 * once, for BlackListAdapter to fill and wire up.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class BlackListViewHolder extends RecyclerView.ViewHolder{
    /**
     * Whole-row click target; the button has its own handler.
     */
    public RelativeLayout layout;
    public ImageView avatar;
    public TextView name;
    public Button button;

    public BlackListViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.itemBlackListLayout);
        avatar = itemView.findViewById(R.id.itemBlackListAvatar);
        name = itemView.findViewById(R.id.itemBlackListName);
        button = itemView.findViewById(R.id.itemBlackListBtn);
    }
}
