/*
 * Adapts a list of items to a ListView through a view-holder pattern. getView creates a holder
 * only when the ListView has no view to reuse, and otherwise takes the holder from the reused
 * view's tag. It then binds that holder to the position being shown.
 */
package com.evvetor.qingchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvetor.qingchat.holder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. A row's ItemViewHolder is created once per view (and
 * kept as its tag), then bound for each position the view shows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract ItemViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType);

    public abstract void bindViewHolder(ItemViewHolder holder, int position);

    public void setItems(List<T> items) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // that list show up after the next notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A recycled view is expected to carry its holder as its tag. createViewHolder must
        // therefore set the tag on the item view it returns, or the cast on reuse fails.
        if (convertView == null) {
            holder = createViewHolder(convertView, parent, getItemViewType(position));
            convertView = holder.getItemView();
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }
}
