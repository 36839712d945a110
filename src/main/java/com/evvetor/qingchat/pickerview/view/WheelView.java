/*
 * Turns the platform NumberPicker into a wheel of text labels indexed from zero. setAdapter copies
 * the adapter's items into a label array and resets the value range to match. The current item is
 * the NumberPicker value, so an index and a value are the same number.
 */
package com.evvetor.qingchat.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.widget.NumberPicker;

import com.evvetor.qingchat.pickerview.adapter.ArrayWheelAdapter;

/**
 * A scrollable wheel of labels built on the platform NumberPicker.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        // Blocks focus from the picker's inner text field, so touching the wheel scrolls it and
        // does not open an editor or keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Labels are copied at call time; changing the adapter's list afterwards does not change the
     * wheel until setAdapter is called again.
     */
    public void setAdapter(ArrayWheelAdapter adapter) {
        String[] labels = new String[adapter.getItemsCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        // The range must shrink before fewer labels are set, and grow after more are set.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gives a range of 0 to 0, because a maximum below the minimum is not
        // allowed.
        setMaxValue(Math.max(labels.length - 1, 0));
        // With no labels the wheel falls back to showing the plain number 0.
        setDisplayedValues(labels.length == 0 ? null : labels);
    }

    public void setCurrentItem(int index) {
        // With the minimum fixed at 0, index 2 selects the third label.
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    void setStyle(int textColor, float textSizeSp) {
        // Text colour and size setters exist on NumberPicker only from API 29; older devices keep
        // the platform's default look.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(textColor);
            // This setter takes pixels, so sp are scaled first: 18 sp at a scaled density of 3.0
            // gives 54 px.
            setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        }
    }
}
