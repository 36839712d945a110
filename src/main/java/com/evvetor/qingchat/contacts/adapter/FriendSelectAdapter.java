/*
 * Shows friends in a plain list with no header or footer, and reports a tapped friend to an
 * OnFriendSelectedListener. Creation and binding go through the protected createHolder and
 * bindHolder, so a subclass can replace either step.
 */
package com.evvetor.qingchat.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.listener.OnFriendSelectedListener;
import com.evvetor.qingchat.glide.ImageLoader;

/**
 * 好友选择
 */
public class FriendSelectAdapter extends BaseRecyclerAdapter<Friend, ContactItemHolder> {

    @Override
    protected ContactItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(ContactItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    public FriendSelectAdapter(Context context) {
        super(context);
    }

    protected ContactItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ContactItemHolder(inflater.inflate(R.layout.comm_adapter_item, parent, false));
    }

    protected void bindHolder(ContactItemHolder holder, int position) {
        // A null from getItem leaves the recycled holder as it was, including any earlier click
        // listener.
        Friend friend = getItem(position);
        if (friend != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            // Remarks win over the nickname whenever they are non-empty.
            if (!TextUtils.isEmpty(friend.remarks)) {
                holder.nameView.setText(friend.remarks);
            } else {
                holder.nameView.setText(friend.nickname);
            }
            ImageLoader.loadAvatar(context,friend.headpic,holder.portraitView);
            // The listener is read when the tap happens, so setListener can come after rows are
            // bound; with no listener the tap does nothing.
            holder.containerLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFriendSelected(friend);
                }
            });
        }
    }

    private OnFriendSelectedListener listener;

    public void setListener(OnFriendSelectedListener listener) {
        this.listener = listener;
    }
}
