/*
 * Binds a selectable list of Friend entries into rows with an avatar, name, checkbox and
 * alphabetical letter header. Sections are keyed by the character code of each friend's
 * upper-cased first pinYin character. getSectionForPosition and getPositionForSection together
 * decide which row starts a section and shows the header. Taps on the checkbox or the whole row
 * flip the friend's selection and pass the friend to the inherited addItem.
 */
package com.evvetor.qingchat.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.SelectableAdapter;
import com.evvetor.qingchat.chat.friend.FriendViewHolder;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;

public class FriendAdapter extends SelectableAdapter<Friend, RecyclerView.ViewHolder>  {

    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createFriendViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((FriendViewHolder) holder, position);
    }

    public FriendViewHolder createFriendViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }


    public void bindFriend(FriendViewHolder holder, int position) {
        final Friend friend = items.get(position);
        if(friend != null) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);

            // show the letter header only on the first item of each section
            if(position == getPositionForSection(getSectionForPosition(position))) {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.letterText.setText(friend.pinYin);
            } else {
                holder.letterText.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(friend.remarks)) {
                holder.nameText.setText(friend.remarks);
                // The remark also overwrites nickname on the Friend object itself, so later
                // readers of nickname see the remark.
                friend.nickname = friend.remarks;
            } else {
                holder.nameText.setText(friend.nickname);
            }

            ImageLoader.loadAvatar(context, friend.headpic, holder.portraitImage);

            // The checkbox and the row do the same toggle, and the checkbox is then set from the
            // model rather than from the click.
            holder.checkBox.setOnClickListener(v -> {
                friend.setSelected(!friend.isSelected());
                holder.checkBox.setChecked(friend.isSelected());

                addItem(friend);
            });

            holder.container.setOnClickListener(v -> {
                friend.setSelected(!friend.isSelected());
                holder.checkBox.setChecked(friend.isSelected());

                addItem(friend);
            });

            // Runs on every bind, not only on clicks. The checkbox is then synced to the model, so
            // a recycled row shows this friend's selection.
            addItem(friend);
            holder.checkBox.setChecked(friend.isSelected());
        }
    }


    @Override
    public Object[] getSections() {
        // Returns no section labels; here sections only decide where headers go.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan returns the first matching row, or -1 when no friend starts with that
        // letter; every pinYin must be non-empty for charAt(0).
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).pinYin.toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Char code of the upper-cased first pinYin character, matching getPositionForSection.
        return items.get(position).pinYin.toUpperCase().charAt(0);
    }
}
