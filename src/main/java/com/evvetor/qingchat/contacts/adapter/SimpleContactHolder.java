/*
 * Caches the container, portrait and name views of a plain row with no index letter. TeamAdapter
 * builds one per row from comm_adapter_item and sets the container's click listener on bind.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class SimpleContactHolder extends RecyclerView.ViewHolder {

    public RelativeLayout containerLayout;
    public ImageView portraitView;
    public TextView nameView;

    public SimpleContactHolder(View itemView) {
        super(itemView);
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        nameView = itemView.findViewById(R.id.item_name_tv);
    }

}
