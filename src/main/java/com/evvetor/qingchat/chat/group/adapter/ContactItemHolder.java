/*
 * RecyclerView holder that looks up a contact row's child views once, so binding code can fill
 * them without repeated searches.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class ContactItemHolder extends RecyclerView.ViewHolder {

    public TextView nickNameHintView = null;
    public RelativeLayout containerLayout = null;
    public ImageView portraitView = null;
    public LinearLayout nameLayout = null;
    public TextView userNameView = null;
    public TextView nickNameView = null;
    public TextView timeView = null;

    /**
     * Each findViewById runs against the inflated row. A field stays null if the row layout has no
     * view with that id, so the layout passed in must contain all seven ids.
     */
    public ContactItemHolder(View itemView) {
        super(itemView);
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        nameLayout = itemView.findViewById(R.id.item_name_ll);
        userNameView = itemView.findViewById(R.id.item_user_name_tv);
        nickNameView = itemView.findViewById(R.id.item_nick_name_tv);
        timeView = itemView.findViewById(R.id.item_time_tv);
        nickNameHintView = itemView.findViewById(R.id.item_nick_name_hint_tv);
    }
}
