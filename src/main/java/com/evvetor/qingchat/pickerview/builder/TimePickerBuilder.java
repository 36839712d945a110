/*
 * Gathers the texts, colours, sizes, cyclic flags and the two listeners of a three-wheel picker
 * dialog through chained setters, each returning the same builder. build() passes the whole
 * builder to TimePickerView, whose constructor reads these public fields once while making its
 * views. Changing a field after build() therefore does not reach a dialog already made. Defaults
 * are empty bar texts, a black title and black centre text, and blue buttons.
 */
package com.evvetor.qingchat.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.evvetor.qingchat.pickerview.listener.OnOptionsSelectChangeListener;
import com.evvetor.qingchat.pickerview.listener.OnOptionsSelectListener;
import com.evvetor.qingchat.pickerview.view.TimePickerView;

/**
 * Collects the look of a three-wheel picker (title bar and wheels) and builds it.
 */
public class TimePickerBuilder {
    /**
     * Becomes the Dialog's context and is used to create every view and read display metrics.
     */
    public final Context context;
    /**
     * May be null; the submit button then only dismisses the dialog.
     */
    public final OnOptionsSelectListener selectListener;
    /**
     * May be null; wheel changes are then not reported.
     */
    public final OnOptionsSelectChangeListener changeListener;
    public String titleText = "";
    public String cancelText = "";
    public String submitText = "";
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    /**
     * All three sizes are in sp: the bar texts pass them to TextView.setTextSize, and the wheels
     * turn contentTextSize into pixels themselves.
     */
    public int titleSize = 18;
    public int buttonTextSize = 16;
    public int contentTextSize = 18;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = Color.GRAY;
    /**
     * Flags for the first, second and third wheel in that order; true lets that wheel wrap from
     * its last label back to its first.
     */
    public boolean cyclic1, cyclic2, cyclic3;

    public TimePickerBuilder(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public TimePickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        titleSize = size;
        return this;
    }

    public TimePickerBuilder setButtonTextSize(int size) {
        buttonTextSize = size;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        textColorOut = color;
        return this;
    }

    /**
     * Sets all three flags in one call, so a caller that wants only one wheel cyclic still passes
     * false for the other two.
     */
    public TimePickerBuilder setCyclic(boolean first, boolean second, boolean third) {
        cyclic1 = first;
        cyclic2 = second;
        cyclic3 = third;
        return this;
    }

    /**
     * Each call makes a new dialog with its own wheels, so labels set on one dialog are not shared
     * with another.
     */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
