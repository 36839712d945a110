/*
 * List adapter that shows the group members matching a search, giving each row a display title and
 * an avatar. Rows are inflated from the shared search-item layout into a SearchItemHolder, and
 * bindViewHolder casts the holder back to that type before binding. The title comes from the
 * cached contact for the member's uid when that contact has a name, and otherwise from the member
 * record itself. nickName is read at bind time, so rows bound before setNickName keep their older
 * title until they are bound again.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseListAdapter;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.holder.ItemViewHolder;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;

public class GroupSearchAdapter extends BaseListAdapter {

    private String nickName = null;

    public GroupSearchAdapter(Context context) {
        super(context);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public ItemViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType) {
        return inflateHolder(convertView, parent, viewType);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bindHolder((SearchItemHolder) holder, position);
    }

    /**
     * A new row is inflated on every call; convertView and viewType are not consulted.
     */
    public SearchItemHolder inflateHolder(View convertView, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cn_comm_search_item, parent, false);
        return new SearchItemHolder(view);
    }

    /**
     * Returns without binding when items or holder is null. Items must be GroupMemberInfo objects,
     * or the cast below throws.
     */
    public void bindHolder(SearchItemHolder holder, int position) {
        if (items == null || holder == null) {
            return;
        }

        GroupMemberInfo info = (GroupMemberInfo) items.get(position);
        if (info != null) {
            Friend friend = ChatCacheManager.getInstance().getFriend(info.getUid());
            // The contact entry is used only when it has a name. Otherwise the
            // member's own remarks are shown, then the nickname if there are none.
            if (friend != null && !TextUtils.isEmpty(friend.getName())) {
                // For the signed-in user's own entry, the nickname passed to setNickName takes
                // priority; a null or empty nickname falls back to the contact name.
                String uid = AccountManager.getUserSession().getUid();
                if (friend.uid.equals(uid)) {
                    if (!TextUtils.isEmpty(nickName)) {
                        holder.titleView.setText(nickName);
                    } else {
                        holder.titleView.setText(friend.getName());
                    }
                } else if (TextUtils.isEmpty(friend.getRemarks())) {
                    holder.titleView.setText(friend.getName());
                } else {
                    holder.titleView.setText(friend.getRemarks());
                }
            } else if (TextUtils.isEmpty(info.getRemarks())) {
                holder.titleView.setText(info.getNickname());
            } else {
                holder.titleView.setText(info.getRemarks());
            }
            // This runs for every non-null member, so when no contact is cached the loader
            // receives a null path.
            ImageLoader.loadAvatar(context, friend != null ? friend.headpic : null, holder.portraitView);
        }
    }
}
