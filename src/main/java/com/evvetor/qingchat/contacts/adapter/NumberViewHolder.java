/*
 * Wraps a row with a single text view, found once by id, for showing a number in a list.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class NumberViewHolder extends RecyclerView.ViewHolder {

    public TextView numberView;

    public NumberViewHolder(View itemView) {
        super(itemView);
        numberView = itemView.findViewById(R.id.item_number);
    }
}
