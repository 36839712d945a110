/*
 * Caches the views of a contact row that carries a check box, and applies fixed display settings
 * once at creation. Every new row therefore starts with capped name widths and a hidden portrait.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class SelectableContactHolder extends RecyclerView.ViewHolder {

    public TextView letterView;
    public RelativeLayout containerLayout;
    public ImageView portraitView;
    public CheckBox selectBox;
    public LinearLayout nameLayout;
    public TextView userNameView;
    public TextView nickNameView;

    public SelectableContactHolder(View itemView) {
        super(itemView);
        letterView = itemView.findViewById(R.id.item_letter_tv);
        containerLayout = itemView.findViewById(R.id.item_container_rl);
        portraitView = itemView.findViewById(R.id.item_portrait_iv);
        selectBox = itemView.findViewById(R.id.item_select_cb);
        nameLayout = itemView.findViewById(R.id.item_name_ll);
        userNameView = itemView.findViewById(R.id.item_user_name_tv);
        nickNameView = itemView.findViewById(R.id.item_nick_name_tv);

        // Limits both name views to at most 16 ems wide, so a long name takes no more room than
        // that.
        userNameView.setMaxEms(16);
        nickNameView.setMaxEms(16);

        // The portrait starts hidden, and nothing here shows it again, so a binder that wants it
        // must set it visible itself.
        portraitView.setVisibility(View.GONE);
    }
}
