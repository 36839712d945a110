/*
 * A plain dialog without a title that shows a ListView of strings through an ArrayAdapter. The
 * adapter wraps the dialog's own list, so setItems and addItem change that list and then call
 * refresh. A tap closes the dialog and passes both the entry and its position to the listener, if
 * one is set.
 */
package com.evvetor.qingchat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvetor.qingchat.listener.OnItemSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing text entries; tapping one closes the dialog and reports the entry.
 */
public class ListDialog extends Dialog {

    /**
     * The adapter holds this same list object, so any change to it needs a refresh before the
     * screen shows it.
     */
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnItemSelectListener listener;

    public ListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is closed before the listener runs, and a tap with no listener set still
            // closes it.
            dismiss();
            if (listener != null) {
                listener.onItemSelected(items.get(position), position);
            }
        });
        setContentView(listView);
    }

    public void setItems(List<String> items) {
        // The caller's entries are copied in, so later changes to the caller's list are not shown.
        this.items.clear();
        this.items.addAll(items);
        refresh();
    }

    public void addItem(String item) {
        items.add(item);
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
