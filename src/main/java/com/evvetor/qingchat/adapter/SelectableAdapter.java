package com.evvetor.qingchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evvetor.qingchat.common.Selectable;
import com.evvetor.qingchat.listener.ItemClickListener;
import com.evvetor.qingchat.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows can be picked. filterText is the mode the subclass binds by ("single": a tap
 * reports the row to listener; "more": rows toggle their selected flag). addItem(item) brings the
 * selection in line with the item's flag, so calling it again for the same item changes nothing.
 */
public abstract class SelectableAdapter<T extends Selectable, VH extends RecyclerView.ViewHolder>
        extends BaseRecyclerAdapter<T, VH> {

    protected String filterText;
    protected ItemClickListener<T> listener;
    protected SelectionListener<T> selectionListener;
    protected List<T> selectedItems = new ArrayList<>();

    public SelectableAdapter(Context context) {
        super(context);
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectionListener(SelectionListener<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectedItems(List<T> selected) {
        selectedItems.clear();
        selectedItems.addAll(selected);
    }

    public void addItem(T item) {
        boolean changed = item.isSelected()
                ? !selectedItems.contains(item) && selectedItems.add(item)
                : selectedItems.remove(item);
        if (changed && selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems);
        }
    }

    @Override
    public void clear() {
        selectedItems.clear();
        super.clear();
    }
}
