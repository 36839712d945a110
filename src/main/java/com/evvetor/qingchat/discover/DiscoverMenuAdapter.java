/*
 * Binds DiscoverMenuEntity items into rows inflated from qc_discover_item, using the inherited
 * items list and context. Each row shows the entity's title and an icon chosen from its id. A tap
 * on the row container is forwarded to the listener set through setOnItemClickListener, so that
 * listener must be set before rows are tapped.
 */
package com.evvetor.qingchat.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;

public class DiscoverMenuAdapter extends BaseRecyclerAdapter {
    /**
     * Set by the fragment in showMenus and read on each row tap.
     */
    private OnItemClickListener itemClickListener;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMenu((MenuViewHolder) holder, position);
    }

    public DiscoverMenuAdapter(Context context) {
        super(context);
    }

    protected MenuViewHolder createMenuHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout params
        // and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.qc_discover_item, parent, false);
        return new MenuViewHolder(view);
    }

    protected void bindMenu(MenuViewHolder menuHolder, int position) {
        // The cast assumes every item is a DiscoverMenuEntity. A null entry leaves the row's views
        // as last bound.
        final DiscoverMenuEntity entity = (DiscoverMenuEntity) items.get(position);
        if (entity != null) {
            menuHolder.title.setText(entity.title);
            // Ids "1" and "2" select dedicated icons; any other id, including null, gets the
            // launcher icon.
            if ("1".equals(entity.id)) {
                menuHolder.icon.setImageResource(R.mipmap.qc_icon_discover_bd);
            } else if ("2".equals(entity.id)) {
                menuHolder.icon.setImageResource(R.mipmap.qc_icon_discover_game);
            } else {
                menuHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }

            // The click listener is set again on each bind, so a recycled row reports the entity
            // at its current position.
            menuHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(entity);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DiscoverMenuEntity entity);
    }
}
