/*
 * Holds the header view's avatar, texts and list title, each looked up by id once in the
 * constructor. AlipayRedDetailsAdapter can then set their text and visibility on every bind
 * without repeating findViewById.
 */
package com.evvetor.qingchat.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class AlipayRedDetailsHeaderViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatar;

    public TextView name;
    public TextView blessing;
    /**
     * money and moneyIns are shown or hidden together by the adapter.
     */
    public TextView money;
    public TextView moneyIns;
    /**
     * Account line; the adapter hides it when there is no account name.
     */
    public TextView insText;
    public TextView listTitle;


    public AlipayRedDetailsHeaderViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderAvatar);
        name = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderName);
        blessing = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderBlessing);
        money = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderMoney);
        moneyIns = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderMoneyIns);
        insText = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderIns);
        listTitle = itemView.findViewById(R.id.itemAlipayRedDetailsHeaderListTitle);
    }
}
