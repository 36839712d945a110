/*
 * Caches the avatar, name, amount and time views of one claim row, found by id in the constructor.
 * AlipayRedDetailsAdapter fills them for each item after the header.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class AlipayRedDetailsViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;

    public TextView name;
    public TextView money;
    public TextView time;

    public AlipayRedDetailsViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.itemAlipayRedDetailsAvatar);
        name = itemView.findViewById(R.id.itemAlipayRedDetailsName);
        money = itemView.findViewById(R.id.itemAlipayRedDetailsMoney);
        time = itemView.findViewById(R.id.itemAlipayRedDetailsTime);
    }
}
