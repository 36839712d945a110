/*
 * A unit test of SelectableAdapter's selection tracking through a minimal anonymous subclass.
 * Items carry their own selected flag, and the listener's reports are recorded as sizes. The items
 * are added in a fixed order that re-adds one item both while selected and after it has been
 * deselected.
 */
package com.evvetor.qingchat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.common.Selectable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The test runs under a plain Application, so the app's start-up and stub backend play no part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectableAdapterTest {

    static class Item implements Selectable {
        boolean selected;

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean isSelected) {
            selected = isSelected;
        }
    }

    @Test
    public void selectionFollowsItemFlagsAndRebindingDoesNotGrowIt() {
        // The holder is an empty View and binding does nothing, so only the adapter's selection
        // bookkeeping is exercised.
        SelectableAdapter<Item, RecyclerView.ViewHolder> adapter =
                new SelectableAdapter<Item, RecyclerView.ViewHolder>(RuntimeEnvironment.getApplication()) {
                    @Override
                    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                        };
                    }

                    @Override
                    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }
                };
        List<Integer> reported = new ArrayList<>();
        // Each report is stored as the size of the selection at that moment.
        adapter.setSelectionListener(selected -> reported.add(selected.size()));
        Item a = new Item();
        Item b = new Item();

        a.setSelected(true);
        adapter.addItem(a);
        adapter.addItem(a);
        b.setSelected(true);
        adapter.addItem(b);
        a.setSelected(false);
        adapter.addItem(a);

        // The expected list shows no report for the second add of a, which is still selected.
        // Adding b raises the count to 2, and re-adding a after deselecting it drops the count to
        // 1.
        assertEquals(List.of(1, 2, 1), reported);
    }
}
