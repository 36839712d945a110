/*
 * Looks up four child views of an inflated row once, in the constructor, and keeps them in public
 * fields so a binder can set the portrait, name and add view without searching the row again.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * Holder for a row offering to add someone, with portrait, name and an add view.
 */
public class AddFriendHolder extends RecyclerView.ViewHolder {

    public RelativeLayout containerLayout;
    public ImageView portraitView;
    public TextView nameView;
    public TextView addView;

    public AddFriendHolder(View itemView) {
        super(itemView);

        // Each lookup returns null when the inflated layout lacks that id, leaving the matching
        // field null.
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        nameView = itemView.findViewById(R.id.item_name_tv);
        addView = itemView.findViewById(R.id.item_add_tv);
    }

}
