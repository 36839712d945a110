/*
 * Shows members who have left a group in a RecyclerView, one row each with name, how they left,
 * quit time and avatar. setMembers replaces the rows. The create and bind overrides pass on to
 * createItemHolder and bindItem, which a subclass can override. Row taps go to an optional
 * listener as the bound position.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.chat.group.bean.GroupExitMemberEntity;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.utils.PickerDataUtils;

import java.util.List;

public class GroupExitMemberAdapter extends BaseRecyclerAdapter {
    public GroupExitMemberAdapter(Context context) {
        super(context);
    }

    public void setMembers(List<GroupExitMemberEntity> members) {
        // Replaces the rows with the given members, which must be non-null.
        items.clear();
        items.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    protected ContactItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cn_comm_item_adapter, parent, false);
        return new ContactItemHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ContactItemHolder) holder, position);
    }

    protected void bindItem(ContactItemHolder holder, int position) {
        // These views are made visible on every bind, because the shared row layout may hide them.
        holder.nameLayout.setVisibility(View.VISIBLE);
        holder.timeView.setVisibility(View.VISIBLE);
        GroupExitMemberEntity member = (GroupExitMemberEntity) getItem(position);
        holder.userNameView.setText(member.nickname);
        // type 1: 主动退出群聊
        if (1 == member.type) {
            holder.nickNameView.setText(context.getString(R.string.active_exit_group_chat));
            holder.nickNameHintView.setVisibility(View.GONE);
        } else {
            holder.nickNameHintView.setVisibility(View.VISIBLE);
            String nick = null;
            // operator_role 1: 管理员, 2: 群主
            if (1 == member.operator_role) {
                nick = context.getString(R.string.to_be_group_admin) + member.operator_name;
            } else if (2 == member.operator_role) {
                nick = context.getString(R.string.to_be_group_owner) + member.operator_name;
            }
            holder.nickNameView.setText(nick);
        }
        // quit_time is turned into display text by PickerDataUtils.formatTime.
        holder.timeView.setText(PickerDataUtils.formatTime(member.quit_time));
        ImageLoader.loadAvatar(context, member.headpic, holder.portraitView);
        // The lambda captures the position at bind time, and that is what the listener receives.
        holder.containerLayout.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(position);
            }
        });
    }


    private ItemClickListener clickListener;

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface ItemClickListener {
        void onClick(int position);
    }
}
