/*
 * Lists group join invitations in a ListView with reused row views. Each row shows the invited
 * user, the inviter and either agree and refuse buttons or a final status label. setInvitations
 * copies the given entries into the adapter's own list and redraws. Button taps report the
 * invitation's request_id plus an action code to the listener passed to the constructor.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.group.bean.GroupManagerEntity;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setInvitations clears it and copies entries in rather than keeping the
     * caller's list.
     */
    private List<GroupManagerEntity.InvitedEntity> invitedList = new ArrayList<GroupManagerEntity.InvitedEntity>();

    @Override
    public Object getItem(int i) {
        return getInvitation(i);
    }

    public interface InviteActionListener {
        /**
         * action is "0" for agree and "1" for refuse, unlike the status codes, where "1" means
         * agreed.
         */
        void onAction(String requestId, String action);
    }

    private InviteActionListener actionListener;

    public GroupInviteAdapter(InviteActionListener listener) {
        actionListener = listener;
    }

    @Override
    public int getCount() {
        return invitedList.size();
    }

    public GroupManagerEntity.InvitedEntity getInvitation(int position) {
        return invitedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder mInviteViewHolder;
        // Standard holder pattern: views are looked up once per inflated row and kept in the row's
        // tag.
        if (convertView == null) {
            mInviteViewHolder = new InviteViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.beinvite_item, parent, false);
            mInviteViewHolder.avatarView = convertView.findViewById(R.id.iv_invite);
            mInviteViewHolder.beInviteView = convertView.findViewById(R.id.tv_BeInvite);
            mInviteViewHolder.inviteView = convertView.findViewById(R.id.tv_Invite);
            mInviteViewHolder.overView = convertView.findViewById(R.id.tv_over);
            mInviteViewHolder.agreeView = convertView.findViewById(R.id.bt_agree);
            mInviteViewHolder.refuseView = convertView.findViewById(R.id.bt_refuse);
            convertView.setTag(mInviteViewHolder);
        } else {
            mInviteViewHolder = (InviteViewHolder) convertView.getTag();
        }

        final GroupManagerEntity.InvitedEntity invited = invitedList.get(position);
        // A null entry leaves the reused row showing whatever it was last bound to.
        if (invited != null) {
            ImageLoader.loadAvatar(convertView.getContext(), invited.headpic, mInviteViewHolder.avatarView);
            mInviteViewHolder.beInviteView.setText(invited.the_inviter_nickname);
            String invitedStr = "邀请人：" + invited.inviter_nickname;
            mInviteViewHolder.inviteView.setText(invitedStr);

            // Status "0" is pending and shows both buttons; "1" to "4" are final states shown as a
            // label. Any other value matches no case, so the buttons and label keep their
            // visibility from the row's last binding.
            switch (invited.status) {
                case "1":
                    showStatus(mInviteViewHolder, "已同意");
                    break;
                case "2":
                    showStatus(mInviteViewHolder, "已拒绝");
                    break;
                case "3":
                    showStatus(mInviteViewHolder, "已过期");
                    break;
                case "4":
                    showStatus(mInviteViewHolder, "已删除");
                    break;
                case "0":
                    mInviteViewHolder.agreeView.setVisibility(View.VISIBLE);
                    mInviteViewHolder.refuseView.setVisibility(View.VISIBLE);
                    mInviteViewHolder.overView.setVisibility(View.GONE);
                    break;
            }

            // Listeners are set again on every bind so that a reused row reports the current
            // invitation's request_id.
            mInviteViewHolder.agreeView.setOnClickListener(view -> actionListener.onAction(invited.request_id, "0"));
            mInviteViewHolder.refuseView.setOnClickListener(view -> actionListener.onAction(invited.request_id, "1"));
        }

        return convertView;
    }

    /**
     * Hides both buttons and shows the final status text instead.
     */
    private void showStatus(InviteViewHolder holder, String text) {
        holder.agreeView.setVisibility(View.GONE);
        holder.refuseView.setVisibility(View.GONE);
        holder.overView.setVisibility(View.VISIBLE);
        holder.overView.setText(text);
    }

    class InviteViewHolder {
        ImageView avatarView;
        TextView beInviteView, inviteView, overView, agreeView, refuseView;
    }

    /**
     * The given list must be non-null; its entries are copied, so later changes to it do not reach
     * the adapter.
     */
    public void setInvitations(List<GroupManagerEntity.InvitedEntity> invites) {
        invitedList.clear();
        invitedList.addAll(invites);
        notifyDataSetChanged();
    }

}
