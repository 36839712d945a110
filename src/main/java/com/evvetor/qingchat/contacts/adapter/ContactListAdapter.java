/*
 * Lists a user's friends between one header row and one footer row, so adapter positions sit one
 * above indexes into items. getItemViewType picks the row kind from the position, and
 * onBindItemViewHolder routes each kind to its binder. A friend row shows a section letter only on
 * the first friend of each initial, found through getSectionForPosition and getPositionForSection.
 * The header, friend taps and the footer count all depend on the one listener, which may be null.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.listener.OnNewFriendsListener;
import com.evvetor.qingchat.glide.ImageLoader;

/**
 * 联系人列表适配器
 */

@SuppressLint("SetTextI18n")
public class ContactListAdapter extends BaseRecyclerAdapter<Friend, RecyclerView.ViewHolder> {
    private final int TYPE_HEADER = 1;
    private final int TYPE_FRIEND = 2;
    private final int TYPE_FOOTER = 3;

    public ContactListAdapter(Context context) {
        super(context);
    }

    private OnNewFriendsListener listener;

    public void setListener(OnNewFriendsListener listener) {
        this.listener = listener;
    }

    /**
     * With n friends, position 0 is the header, 1 to n are friends and n+1 is the footer; for n =
     * 3 that is header 0, friends 1 to 3, footer 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position <= items.size()) {
            return TYPE_FRIEND;
        } else
            return TYPE_FOOTER;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEADER == viewType) {
            return new ContactsHeaderHolder(inflater.inflate(R.layout.item_contact_list_header, parent, false));
        } else if (TYPE_FRIEND == viewType) {
            return new ContactItemHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
        } else {
            return new NumberViewHolder(inflater.inflate(R.layout.item_contact_list_footer, parent, false));
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_FRIEND:
                bindFriendHolder((ContactItemHolder) holder, position);
                break;
            case TYPE_HEADER:
                bindHeaderHolder((ContactsHeaderHolder) holder);
                break;
            case TYPE_FOOTER:
                NumberViewHolder footerViewHolder = (NumberViewHolder) holder;
                // The footer stays counted when there are no friends, so it is hidden instead.
                footerViewHolder.itemView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                footerViewHolder.numberView.setText(items.size() + context.getString(R.string.pic_contacts));
                break;
        }
    }

    /**
     * Hands the header's newFriendNotify view to the listener to update; without a listener the
     * header is left as inflated.
     */
    private void bindHeaderHolder(ContactsHeaderHolder holder) {
        if (listener != null) {
            listener.onDragPointUpdated(holder.newFriendNotify);
        }
    }

    private void bindFriendHolder(ContactItemHolder holder, int position) {
        // 第一项为头部
        int friendPosition = position - 1;
        // Adapter position 1 reads items.get(0).
        Friend friend = items.get(friendPosition);
        if (friend != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            // Example: pinYin "An", "Ai", "Bo" give section 'A' for indexes 0 and 1, whose first
            // match is 0, so only index 0 shows a letter; index 2 maps to 'B', first found at 2,
            // so it shows one too.
            if (friendPosition == getPositionForSection(getSectionForPosition(friendPosition))) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(friend.pinYin);
            } else {
                holder.letterView.setVisibility(View.GONE);
            }
            // A non-empty remark replaces the nickname.
            if (!TextUtils.isEmpty(friend.remarks)) {
                holder.nameView.setText(friend.remarks);
            } else {
                holder.nameView.setText(friend.nickname);
            }
            ImageLoader.loadAvatar(context, friend.headpic, holder.portraitView);
            // The callback gets the items index captured at bind time, not the adapter position.
            holder.containerLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(friendPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header and the footer rows.
        return items.size() + 2;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Walks items in order and returns the first index whose uppercased pinYin initial equals
     * section, or -1 if none does.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).pinYin.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first pinYin character, not uppercased, as an int code.
     */
    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).pinYin.charAt(0);
    }
}
