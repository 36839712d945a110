/*
 * Binds Friend rows into FriendViewHolder and implements SectionIndexer keyed on the first
 * character of each friend's pinYin. That key gives the letter header on the first row of each
 * section and the side-bar jump position. When the filter text is "more", tapping the checkbox or
 * the row toggles the friend's selected flag and passes the friend to addItem.
 */
package com.evvetor.qingchat.chat.friend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.SelectableAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;

/**
 * 联系人适配器
 *
 */

public class FriendAdapter extends SelectableAdapter<Friend, FriendViewHolder> implements SectionIndexer {
    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    public FriendViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(context).inflate(R.layout.comm_adapter_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull FriendViewHolder holder, int position) {

        Friend friend = items.get(position);

        holder.checkBox.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);

        // A letter header is shown only on the first row of its section. The lookup upper-cases
        // both initials, so a lower-case pinYin shares the section of its upper-case letter.
        int currSectionNum = getSectionForPosition(position);
        int currSectionPos = getPositionForSection(currSectionNum);
        if (position == currSectionPos) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(friend.pinYin);
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        holder.portraitImage.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.nameText.setText(friend.nickname);

        ImageLoader.loadAvatar(QcApplication.appContext, friend.headpic, holder.portraitImage);
        holder.checkBox.setOnClickListener(view -> {

            // Taps change selection only in "more" mode. In other modes the checkbox just shows
            // the stored flag.
            if ("more".equals(filterText)) {
                // 首先，改变选中状态。
                friend.setSelected(!friend.isSelected());
                holder.checkBox.setChecked(friend.isSelected());
                addItem(friend);
            }
        });

        holder.container.setOnClickListener(view -> {

            if ("more".equals(filterText)) {
                friend.setSelected(!friend.isSelected());
                holder.checkBox.setChecked(friend.isSelected());
                addItem(friend);
            }
        });

        // In "more" mode, each bind also hands the friend to addItem, even when nothing was
        // toggled.
        if ("more".equals(filterText)) {
            addItem(friend);
        }

        // Set after the listeners so a recycled holder shows this friend's flag, not the previous
        // row's.
        holder.checkBox.setChecked(friend.isSelected());
    }

    @Override
    public Object[] getSections() {
        // Returns no section objects. Only the position and section lookups are used.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        // Linear scan that returns the first matching row, or -1 when no friend has that initial.
        // For section 'B' (66), a row with pinYin "b" matches, because both sides are upper-cased.
        for (int j = 0; j < getItemCount(); j++) {
            if (Character.toUpperCase(items.get(j).pinYin.charAt(0)) == Character.toUpperCase(i)) {
                return j;
            }
        }
        return -1;

    }

    @Override
    public int getSectionForPosition(int i) {
        // The section number is the character code of the first pinYin character, for example 90
        // for "Z". An empty pinYin throws.
        return items.get(i).pinYin.charAt(0);
    }
}
