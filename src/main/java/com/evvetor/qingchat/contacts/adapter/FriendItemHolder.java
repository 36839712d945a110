/*
 * Caches the child views of a friend row: an index letter, a portrait, a name container holding a
 * user name and a nick name, and an add label. All lookups happen once in the constructor, so
 * binding only sets values.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class FriendItemHolder extends RecyclerView.ViewHolder {

    public TextView letterView;
    public RelativeLayout containerLayout;
    public ImageView portraitView;
    public LinearLayout nameLayout;
    public TextView userNameView;
    public TextView nickNameView;
    public TextView addView;

    /**
     * No listeners, limits or visibility are set here, unlike SelectableContactHolder.
     */
    public FriendItemHolder(View itemView) {
        super(itemView);
        letterView = itemView.findViewById(R.id.item_letter_tv);
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        nameLayout = itemView.findViewById(R.id.item_name_ll);
        userNameView = itemView.findViewById(R.id.item_user_name_tv);
        nickNameView = itemView.findViewById(R.id.item_nick_name_tv);
        addView = itemView.findViewById(R.id.item_add_tv);
    }

}
