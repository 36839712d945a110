/*
 * Holder for a group-list row that resolves the portrait, name, member-count and container views
 * once from the row layout.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class TeamListHolder extends RecyclerView.ViewHolder {

    public ImageView portraitView = null;
    public TextView nameView = null;
    public TextView memberCountView = null;
    public  RelativeLayout containerLayout;

    /**
     * Ids are resolved against the row view. containerLayout has no explicit initializer, but like
     * the other fields it ends up null if the layout lacks its id.
     */
    public TeamListHolder(View itemView) {
        super(itemView);
        portraitView = itemView.findViewById(R.id.teamlist_item_portrait_iv);
        nameView = itemView.findViewById(R.id.teamlist_item_name_tv);
        memberCountView = itemView.findViewById(R.id.teamlist_item_name_num_tv);
        containerLayout= itemView.findViewById(R.id.teamlist_item_container_rl);
    }
}
