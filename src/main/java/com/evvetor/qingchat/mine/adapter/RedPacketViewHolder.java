/*
 * Caches the views of one red-packet row, found by id: the clickable container plus the time, name
 * and amount texts. AlipayRedListAdapter fills these views.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class RedPacketViewHolder extends RecyclerView.ViewHolder{
    /**
     * Container that AlipayRedListAdapter attaches the row click to.
     */
    public LinearLayout layout;
    public TextView time;
    public TextView name;
    public TextView money;

    public RedPacketViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.itemRedPacketLayout);
        time = itemView.findViewById(R.id.itemRedPacketTxtTime);
        name = itemView.findViewById(R.id.itemRedPacketTxtName);
        money = itemView.findViewById(R.id.itemRedPacketTxtMoney);
    }
}
