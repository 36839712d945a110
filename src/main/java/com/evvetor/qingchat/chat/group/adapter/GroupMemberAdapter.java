/*
 * Shows group members followed by tile placeholders: an add tile always, and a delete tile when
 * the viewer is owner or admin and at least one member is removable. roleType holds the viewer's
 * role and has to be set before setItems, because the removable count depends on it. Rows,
 * placeholders included, report taps through GroupCallback: onItemsSelected(null) for add, onDone
 * for delete, and onItemSelected(uid) for a member. Names prefer the viewer's friend remark except
 * on the viewer's own row.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseListAdapter;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.group.callback.GroupCallback;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.holder.ItemViewHolder;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseListAdapter {
    private GroupCallback memberListener = null;
    /**
     * The viewing user's role in the group; when null, neither the delete tile nor any removable
     * count applies.
     */
    private GroupMemberInfo.GrouppostType roleType;

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    public void setRoleType(GroupMemberInfo.GrouppostType roleType) {
        this.roleType = roleType;
    }

    public GroupMemberInfo.GrouppostType getRoleType() {
        return roleType;
    }

    public void setMemberListener(GroupCallback listener) {
        this.memberListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The caller's list is changed in place: empty-uid members are removed and placeholder entries
     * are appended.
     */
    @Override
    public void setItems(List items) {
        // uid为空的成员不显示
        List emptyMembers = new ArrayList();
        int memberSize = 0;// 可删除的人数
        for (Object obj : items) {
            GroupMemberInfo member = (GroupMemberInfo) obj;
            if (TextUtils.isEmpty(member.uid)) {
                emptyMembers.add(member);
                continue;
            }

            // An owner may remove anyone for whom isRole is false; an admin may remove anyone for
            // whom isHighRole is false; any other viewer removes no one.
            boolean cansDel = false;
            if (getRoleType() == GroupMemberInfo.GrouppostType.LORD) {
                cansDel = !member.isRole();
            } else if (getRoleType() == GroupMemberInfo.GrouppostType.ADMIN) {
                cansDel = !member.isHighRole();
            }
            if (cansDel) {
                memberSize++;
            }
        }
        if (emptyMembers.size() > 0) {
            items.removeAll(emptyMembers);
        }
        // The add tile, status 2, is appended for every viewer, so the last or second-to-last row
        // is never a real member.
        items.add(new GroupMemberInfo(2));
        // The delete tile, status 3, goes after the add tile only if at least one member is
        // removable. Example: an owner whose other members all have isRole true gets no delete
        // tile.
        if (isManager() && memberSize > 0) {
            items.add(new GroupMemberInfo(3));
        }
        super.setItems(items);
    }

    private boolean isManager() {
        return getRoleType() == GroupMemberInfo.GrouppostType.LORD || getRoleType() == GroupMemberInfo.GrouppostType.ADMIN;
    }

    @Override
    public ItemViewHolder createViewHolder(View convertView, ViewGroup parent,
                                           int position) {
        return createItemHolder(convertView, parent, position);
    }

    public GroupDetailHolder createItemHolder(View convertView, ViewGroup parent,
                                              int position) {
        // A new row is inflated for each call, so views start from the layout defaults.
        View view = LayoutInflater.from(context).inflate(
                R.layout.cn_group_detail_item, parent, false);
        return new GroupDetailHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, int position) {
        bindMember((GroupDetailHolder) viewHolder, position);
    }

    private String getDisplayName(GroupMemberInfo member) {
        // The viewer's own row always uses the group display name; other rows use the cached
        // friend's remark when one exists.
        if (member.uid.equals(AccountManager.getInstance().getUid())) {
            return member.getGroupDisplayName();
        } else {
            Friend friend = ChatCacheManager.getInstance().getFriend(member.uid);
            return (friend != null && !TextUtils.isEmpty(friend.getRemarks())) ? friend.getRemarks() : member.getGroupDisplayName();
        }
    }

    public void bindMember(GroupDetailHolder viewHolder, int position) {
        if (items == null || viewHolder == null) {
            return;
        }

        final GroupMemberInfo member = (GroupMemberInfo) items.get(position);
        // Placeholder tiles clear the name and hide both badges; regular rows never touch
        // deleteView, so it keeps its layout default.
        if (member.tmpMemberShowStatus == 2) {
            viewHolder.nameView.setText("");
            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.masterView.setVisibility(View.GONE);
            viewHolder.portraitView.setImageResource(R.mipmap.jy_drltsz_btn_addperson);
            viewHolder.portraitView.setOnClickListener(view -> {
                if (memberListener != null) {
                    memberListener.onItemsSelected(null);
                }

            });
        } else if (member.tmpMemberShowStatus == 3) {
            viewHolder.nameView.setText("");
            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.masterView.setVisibility(View.GONE);
            viewHolder.portraitView.setImageResource(R.mipmap.icon_btn_deleteperson);
            viewHolder.portraitView.setOnClickListener(view -> {
                if (memberListener != null) {
                    memberListener.onDone();
                }
            });

        } else {
            // The badge shows the member's own role, which is separate from the viewer's roleType.
            if (member.getRoleType() == GroupMemberInfo.GrouppostType.LORD) {
                viewHolder.masterView.setVisibility(View.VISIBLE);
                viewHolder.masterView.setImageResource(R.mipmap.ic_red_lucky);
            } else if (member.getRoleType() == GroupMemberInfo.GrouppostType.ADMIN) {
                viewHolder.masterView.setVisibility(View.VISIBLE);
                viewHolder.masterView.setImageResource(R.mipmap.icon_group_manager);
            } else {
                viewHolder.masterView.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(getDisplayName(member));

            ImageLoader.loadAvatar(context, member.headpic, viewHolder.portraitView);
            viewHolder.portraitView.setOnClickListener(view -> {
                if (memberListener != null)
                    memberListener.onItemSelected(member.getUid());
            });
        }
    }
}
