/*
 * Holder for one group-detail member item, exposing its name, portrait, delete marker and master
 * marker views.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.holder.ItemViewHolder;

public class GroupDetailHolder extends ItemViewHolder {

    public TextView nameView = null;
    public ImageView portraitView = null;
    public ImageView deleteView = null;
    public ImageView masterView = null;

    /**
     * Views are looked up once from the given item view. Any id the layout lacks leaves a null
     * field that binding code must tolerate.
     */
    public GroupDetailHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.group_detail_item_name);
        portraitView = itemView.findViewById(R.id.group_detail_item_portrait);
        deleteView = itemView.findViewById(R.id.group_detail_item_delete);
        masterView = itemView.findViewById(R.id.group_detail_item_master);
    }
}
