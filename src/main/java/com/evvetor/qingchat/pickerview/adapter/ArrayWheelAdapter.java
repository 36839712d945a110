/*
 * Holds the list behind one wheel and gives its size and the item at an index;
 * WheelView.setAdapter reads every item once and turns each into text.
 */
package com.evvetor.qingchat.pickerview.adapter;

import java.util.List;

/**
 * The labels of one wheel.
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
