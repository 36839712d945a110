/*
 * Adapts a list of items to a RecyclerView by forwarding creation and binding to abstract hooks.
 * It keeps its own list and refreshes the whole RecyclerView whenever that list is replaced or
 * cleared. Its SectionIndexer methods default to "no sections", and lists with a letter index
 * override them.
 */
package com.evvetor.qingchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create and bind rows in
 * onCreateItemViewHolder / onBindItemViewHolder; lists with letter sections override the
 * SectionIndexer methods.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SectionIndexer {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies the given items into the adapter's own list, so the caller can change or reuse its
     * list afterwards without affecting what is shown.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * With no sections, getPositionForSection answers -1 and getSectionForPosition answers 0 for
     * every input; a letter index bar therefore finds nothing to jump to unless a subclass
     * overrides these.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
