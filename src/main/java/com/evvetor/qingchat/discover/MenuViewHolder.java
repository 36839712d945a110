/*
 * Looks up the container, icon and title views of one discover row once, when the holder is
 * created, so that bindMenu can set them on each bind without calling findViewById again.
 */
package com.evvetor.qingchat.discover;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public ImageView icon;
    public TextView title;

    public MenuViewHolder(View itemView) {
        super(itemView);
        container = ((LinearLayout) itemView.findViewById(R.id.discoverFragmentLayout));
        icon = ((ImageView) itemView.findViewById(R.id.discoverFragmentImg));
        title = ((TextView) itemView.findViewById(R.id.discoverFragmentTxt));
    }
}
