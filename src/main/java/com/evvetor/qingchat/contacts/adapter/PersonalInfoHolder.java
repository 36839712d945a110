/*
 * Finds the row's description text view once, when the holder is built, and keeps it in a public
 * field for a binder to fill.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;

/**
 * Holder for a row showing one personal-info description text.
 */
public class PersonalInfoHolder extends RecyclerView.ViewHolder {

    public TextView descView;

    public PersonalInfoHolder(View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_personal_info_desc);
    }
}
