/*
 * Holds the four child views of one contact row. They are looked up once when the holder is built,
 * so binding only fills them in and never searches the view tree again.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class ContactItemHolder extends RecyclerView.ViewHolder {

    public TextView letterView;
    public RelativeLayout containerLayout;
    public ImageView portraitView;
    public TextView nameView;

    /**
     * Each lookup returns null if the inflated layout lacks that id.
     */
    public ContactItemHolder(View itemView) {
        super(itemView);
        letterView = itemView.findViewById(R.id.item_letter_tv);
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        nameView = itemView.findViewById(R.id.item_name_tv);
    }

}
