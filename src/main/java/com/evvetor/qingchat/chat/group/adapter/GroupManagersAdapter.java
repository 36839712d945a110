/*
 * Shows a group's managers as a list, one row per manager with avatar, nickname and a delete icon,
 * and passes the manager whose delete icon is tapped to the registered OnManagerDeleteListener.
 * Rows are recycled through a ManagerViewHolder kept in each row's tag. setManagers swaps the
 * backing list and tells the list view to redraw.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.group.bean.GroupManagersItemResp;
import com.evvetor.qingchat.glide.ImageLoader;

import java.util.List;

public class GroupManagersAdapter extends BaseAdapter {
    private Context context;
    private OnManagerDeleteListener listener;

    public GroupManagersAdapter(Context context, List<GroupManagersItemResp> managers) {
        this.context = context;
        this.managers = managers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any managers have been
        // loaded.
        return managers == null ? 0 : managers.size();
    }

    private List<GroupManagersItemResp> managers;

    public GroupManagersItemResp getManager(int position) {
        return managers.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getManager(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, so they refer to different managers after setManagers
        // replaces the list.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupManagersItemResp manager = getManager(position);

        ManagerViewHolder holder;
        // A new row is inflated and its three child views are looked up once. Recycled rows take
        // back the holder saved in their tag, which avoids repeating findViewById on every bind.
        if (convertView == null) {
            holder = new ManagerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_managers_item, parent, false);
            holder.nameView = convertView.findViewById(R.id.groupSetMangerListName);
            holder.avatarView = convertView.findViewById(R.id.groupSetMangerListAvatar);
            holder.deleteView = convertView.findViewById(R.id.groupSetMangerListDelete);
            convertView.setTag(holder);
        } else
            holder = (ManagerViewHolder) convertView.getTag();


        ImageLoader.loadAvatar(convertView.getContext(), manager.headpic, holder.avatarView);
        holder.nameView.setText(manager.nickname);

        // The click listener is set again on every bind, so a recycled row reports the manager now
        // at its position and not the one it first showed.
        holder.deleteView.setOnClickListener((v)->{
            listener.onDeleteClick(manager);
        });

        return convertView;
    }

    static class ManagerViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView deleteView;
    }

    public void setManagers(List<GroupManagersItemResp> managers) {
        this.managers = managers;
        notifyDataSetChanged();
    }

    public interface OnManagerDeleteListener{
        void onDeleteClick(GroupManagersItemResp item);
    }

    public void setOnManagerClickListener(OnManagerDeleteListener listener){
        this.listener = listener;
    }
}
