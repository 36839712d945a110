/*
 * Backs GroupSearchAdapter, which inflates cn_comm_search_item into this holder and on each bind
 * sets titleView's text and loads the avatar into portraitView.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.holder.ItemViewHolder;

/**
 * Caches the portrait, title and id views of one cn_comm_search_item row.
 */
public class SearchItemHolder extends ItemViewHolder {

    public ImageView portraitView = null;
    public TextView titleView = null;
    public TextView idView = null;

    /**
     * Views are looked up once here so each rebind skips findViewById; a field stays null if the
     * inflated layout lacks that id.
     */
    public SearchItemHolder(View itemView) {
        super(itemView);
        portraitView = itemView.findViewById(R.id.comm_search_item_portrait);
        titleView = itemView.findViewById(R.id.comm_search_item_title);
        idView = itemView.findViewById(R.id.comm_search_item_id);
    }
}
