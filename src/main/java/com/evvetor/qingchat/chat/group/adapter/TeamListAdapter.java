/*
 * Shows the user's groups in a selectable list, one row per group with its picture, name and
 * member total in brackets. A tapped group is passed to the listener held by SelectableAdapter.
 */
package com.evvetor.qingchat.chat.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.SelectableAdapter;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.glide.ImageLoader;

public class TeamListAdapter extends SelectableAdapter<TeamListEntity, TeamListHolder> {

    public TeamListAdapter(Context context) {
        super(context);
    }

    @Override
    public TeamListHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // applied from any parent.
        return new TeamListHolder(LayoutInflater.from(context).inflate(R.layout.team_list_item, null));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindItemViewHolder(@NonNull TeamListHolder holder, int position) {
        final TeamListEntity teamEntity = items.get(position);
        holder.nameView.setText(teamEntity.group_name);
        // For example, total_num 12 is shown as "(12)".
        holder.memberCountView.setText("(" + teamEntity.total_num + ")");
        final String icon = teamEntity.group_pic;
        final ImageView portraitView = holder.portraitView;
        // The avatar is loaded with the application context rather than the adapter's context.
        ImageLoader.loadAvatar(QcApplication.appContext, icon, portraitView);
        holder.containerLayout.setOnClickListener((view) -> {
            // Taps are ignored while no listener is set.
            if (listener != null) {
                listener.onItemClick(teamEntity);
            }
        });
    }
}
