/*
 * Shows a list of strings, one per row, each in the descView of a holder inflated from the
 * personal-info item layout. Creation and binding go through the protected createHolder and
 * bindHolder.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;

/**
 * 个人信息
 */
public class PersonalInfoAdapter extends BaseRecyclerAdapter<String, PersonalInfoHolder> {

    @Override
    protected PersonalInfoHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(PersonalInfoHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * The Activity is handed to the base constructor as its context.
     */
    public PersonalInfoAdapter(Activity activity) {
        super(activity);
    }

    protected PersonalInfoHolder createHolder(ViewGroup parent, int viewType) {
        return new PersonalInfoHolder(inflater.inflate(R.layout.cn_personal_info_show_item, parent, false));
    }

    protected void bindHolder(PersonalInfoHolder holder, int position) {
        // The row text is exactly the string at that position.
        holder.descView.setText(getItem(position));
    }
}
