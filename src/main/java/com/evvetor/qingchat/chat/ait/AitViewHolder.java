/*
 * Holds the views of one mention-list row, looked up once by id when the row is created so binding
 * does not search the layout again.
 */
package com.evvetor.qingchat.chat.ait;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;

public class AitViewHolder extends RecyclerView.ViewHolder {
    public ImageView portraitView = null;
    public TextView nameView = null;
    public TextView numberView = null;
    /**
     * Click target of the whole row; AitAdapter sets its listener on every bind.
     */
    public RelativeLayout containerLayout;

    public AitViewHolder(View view) {
        super(view);
        portraitView = view.findViewById(R.id.ait_item_portrait_iv);
        nameView = view.findViewById(R.id.ait_item_name_tv);
        numberView = view.findViewById(R.id.ait_item_name_num_tv);
        containerLayout = view.findViewById(R.id.ait_item_container_rl);
    }
}
