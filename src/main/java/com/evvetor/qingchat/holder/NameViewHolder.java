/*
 * RecyclerView holder that finds a row's name text and divider view once, when it is created. An
 * adapter can then reach both directly when binding a row.
 */
package com.evvetor.qingchat.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class NameViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public View divider;

    public NameViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.item_name_tv);
        divider = itemView.findViewById(R.id.item_line);
    }
}
