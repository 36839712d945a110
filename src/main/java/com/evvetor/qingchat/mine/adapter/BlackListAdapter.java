/*
 * Shows blocked contacts as rows of avatar and nickname. Each row has a button and a tappable row
 * area, routed to the two BlackListListener callbacks with that row's entity. The constructor
 * keeps the context for image loading. setListener stores the callback, which the click handlers
 * read only when clicked.
 */
package com.evvetor.qingchat.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.adapter.BaseRecyclerAdapter;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.bean.BlackListEntity;

public class BlackListAdapter extends BaseRecyclerAdapter<BlackListEntity, RecyclerView.ViewHolder> {
    private Context mContext;
    private BlackListListener listener;
    public interface BlackListListener{
        void onButtonClick(BlackListEntity blackListEntity);
        void onLayoutClick(BlackListEntity blackListEntity);
    }

    public BlackListAdapter(Context context) {
        super(context);
        // Kept for the ImageLoader.loadImage call in each bind.
        mContext = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        viewHolder = new BlackListViewHolder(inflater.inflate(R.layout.item_black_list, parent, false));
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder h, int position) {
        BlackListEntity entity = items.get(position);
        BlackListViewHolder holder = (BlackListViewHolder) h;
        holder.name.setText(entity.nickname);
        ImageLoader.loadImage(mContext,entity.headpic,holder.avatar);
        // Both handlers are replaced on every bind, so a reused row always reports its current
        // entity. The button goes to onButtonClick and the row area goes to onLayoutClick.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(entity);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutClick(entity);
            }
        });
    }

    /**
     * Must be set before rows can be tapped, since both handlers call the listener directly.
     */
    public void setListener(BlackListListener listener) {
        this.listener = listener;
    }
}
