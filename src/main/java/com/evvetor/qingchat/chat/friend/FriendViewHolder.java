/*
 * Holds the five child views of a comm_adapter_item row. They are looked up once, when the holder
 * is created, so FriendAdapter can set text, images and check state on every bind without
 * searching again.
 */
package com.evvetor.qingchat.chat.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * 联系人列表项
 *
 */

public class FriendViewHolder extends RecyclerView.ViewHolder {

    public TextView letterText;
    public RelativeLayout container;
    public ImageView portraitImage;
    public CheckBox checkBox;
    public TextView nameText;

    public FriendViewHolder(View view) {
        super(view);

        // Each view here must exist in the inflated row layout. A missing id leaves the field
        // null.
        letterText = view.findViewById(R.id.item_letter_tv);
        container = view.findViewById(R.id.item_container_rl);
        portraitImage = view.findViewById(R.id.item_portrait_iv);
        checkBox = view.findViewById(R.id.item_select_cb);
        nameText = view.findViewById(R.id.item_name_tv);
    }

}
