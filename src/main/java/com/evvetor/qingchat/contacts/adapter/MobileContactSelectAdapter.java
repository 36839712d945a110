/*
 * Lists phone contacts for picking in one of two modes read from the inherited filterText. In
 * "single" mode rows show avatars and a tap reports the contact to listener; in "more" mode
 * avatars give way to check boxes and taps toggle each contact's selected flag. Contacts are
 * passed to the inherited addItem while in "more" mode. Section letters use the same
 * first-of-initial test as the other contact adapters, through this class's SectionIndexer
 * methods.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.SelectableAdapter;
import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.util.DensityUtils;

/**
 * 手机联系人
 */

public class MobileContactSelectAdapter extends SelectableAdapter<MobileContactBean, SelectableContactHolder> implements SectionIndexer {

    @Override
    public SelectableContactHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(@NonNull SelectableContactHolder holder, int position) {
        bindHolder(holder, position);
    }

    public MobileContactSelectAdapter(Context context) {
        super(context);
    }

    public SelectableContactHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectableContactHolder(LayoutInflater.from(context).inflate(R.layout.comm_adapter_item, parent, false));
    }

    public void bindHolder(@NonNull SelectableContactHolder holder, int position) {
        MobileContactBean contact = items.get(position);
        // Made visible here, then hidden again by setModeLayout in single mode.
        holder.selectBox.setVisibility(View.VISIBLE);

        holder.nameLayout.setVisibility(View.VISIBLE);

        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(contact.pinYin);
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        setModeLayout(holder);

        holder.userNameView.setText(contact.userName);
        holder.nickNameView.setText(contact.phone);

        // In "more" mode a box tap flips selected, syncs the box to the new value and passes the
        // contact to addItem; in any other mode the tap does nothing.
        holder.selectBox.setOnClickListener(view -> {
            if ("more".equals(filterText)) {
                contact.setSelected(!(contact.isSelected()));
                holder.selectBox.setChecked(contact.isSelected());
                addItem(contact);
            }
        });

        // In "single" mode a row tap reports the contact and changes no selection; in "more" mode
        // it does the same toggle as the box.
        holder.containerLayout.setOnClickListener(view -> {
            if ("single".equals(filterText)) {
                if (listener != null) {
                    listener.onItemClick(contact);
                }
            } else if ("more".equals(filterText)) {
                contact.setSelected(!contact.isSelected());
                holder.selectBox.setChecked(contact.isSelected());
                addItem(contact);
            }
        });
        // In "more" mode every bind also hands the contact to addItem, whether or not it was
        // toggled.
        if ("more".equals(filterText)) {
            addItem(contact);
        }
        // Set last so a recycled box shows this contact's flag, not the previous row's.
        holder.selectBox.setChecked(contact.isSelected());
    }

    /**
     * Single mode keeps the avatar, drops the box and clears text padding; any other mode, null
     * included, hides the avatar and indents both texts by 9dp to clear the box.
     */
    private void setModeLayout(@NonNull SelectableContactHolder holder) {
        if ("single".equals(filterText)) {
            holder.portraitView.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);
            holder.userNameView.setPadding(0, 0, 0, 0);
            holder.nickNameView.setPadding(0, 0, 0, 0);
        } else {
            holder.portraitView.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            int padding = DensityUtils.dipToPx(context, 9.0F);
            holder.userNameView.setPadding(padding, 0, 0, 0);
            holder.nickNameView.setPadding(padding, 0, 0, 0);
        }
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Returns the first index whose uppercased pinYin initial equals section, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).pinYin.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).pinYin.charAt(0);
    }
}
