/*
 * Binds friend rows for a RecyclerView list, each with an alphabetical header and a checkbox,
 * through SelectableAdapter's hooks: onCreateItemViewHolder and onBindItemViewHolder delegate to
 * createFriendViewHolder and bindItem. Whether a row shows its header is decided by the
 * SectionIndexer pair. getSectionForPosition turns a row into the char code of its pinYin initial,
 * and getPositionForSection scans for the first row with that initial. Selection toggling and
 * addItem only take effect while the inherited filterText equals "more".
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

public class FriendAdapter2 extends SelectableAdapter<Friend, FriendViewHolder> implements SectionIndexer {

    @Override
    public FriendViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFriendViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(@NonNull FriendViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public FriendAdapter2(Context context) {
        super(context);
    }

    public FriendViewHolder createFriendViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(context).inflate(R.layout.comm_adapter_item, parent, false));
    }

    public void bindItem(@NonNull FriendViewHolder holder, int position) {
        final Friend friend = items.get(position);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        // The header shows only on the first row of its initial. For pinYin "Li" then "Liu", both
        // sections are 'L' (76) and getPositionForSection returns 0, so row 0 shows the header and
        // row 1 hides it. Every bind repeats this linear scan over items.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(friend.pinYin);
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        holder.portraitImage.setVisibility(View.VISIBLE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.nameText.setText(friend.nickname);
        ImageLoader.loadAvatar(QcApplication.appContext, friend.headpic, holder.portraitImage);
        // Both the checkbox and the whole row toggle the friend's own selected flag rather than
        // view state, so the setChecked at the end of bindItem restores it after the view is
        // recycled.
        holder.checkBox.setOnClickListener(view -> {
            if ("more".equals(filterText)) {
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
        // In "more" mode every bind passes the friend to addItem, not only clicks.
        if ("more".equals(filterText)) {
            addItem(friend);
        }
        holder.checkBox.setChecked(friend.isSelected());
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    // First position whose upper-cased initial matches the section, or -1
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = items.get(i).pinYin.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // pinYin must be non-empty because charAt(0) throws on an empty string; the char is
        // returned as is, while getPositionForSection compares against the upper-cased initial.
        return items.get(position).pinYin.charAt(0);
    }
}
