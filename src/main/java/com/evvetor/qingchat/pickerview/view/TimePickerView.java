/*
 * Builds the picker dialog in code from a TimePickerBuilder: a title bar of cancel, title and
 * submit over a row of three equal-width WheelViews, placed at the bottom of the screen. Callers
 * fill the wheels with setPicker, may preset the first two with setSelectOptions, and then show
 * the dialog. Any user change on a wheel reports all three current indexes to the change listener.
 * Submit reports them to the select listener and then dismisses; cancel only dismisses.
 */
package com.evvetor.qingchat.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetor.qingchat.pickerview.adapter.ArrayWheelAdapter;
import com.evvetor.qingchat.pickerview.builder.TimePickerBuilder;

import java.util.List;

/**
 * A bottom dialog with a title bar (cancel, title, submit) over three wheels.
 */
public class TimePickerView extends Dialog {
    private final TimePickerBuilder builder;
    /**
     * Filled in the constructor's loop in order 0 to 2; the listeners below read all three
     * entries, which is possible because no event can arrive before the loop ends.
     */
    private final WheelView[] wheels = new WheelView[3];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // Dialog only accepts a window feature before content is set, so this call must stay ahead
        // of setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(builder.context);
        TextView cancel = barText(builder.cancelText, builder.cancelColor, builder.buttonTextSize);
        TextView title = barText(builder.titleText, builder.titleColor, builder.titleSize);
        TextView submit = barText(builder.submitText, builder.submitColor, builder.buttonTextSize);
        bar.addView(cancel);
        // A zero width with weight 1 lets the title take all space left over, pushing cancel to
        // the left edge and submit to the right.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(builder.context);
        boolean[] cyclic = {builder.cyclic1, builder.cyclic2, builder.cyclic3};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(builder.context);
            wheel.setStyle(builder.textColorCenter, builder.contentTextSize);
            wheel.setCyclic(cyclic[i]);
            // NumberPicker calls this listener for user changes, not for setValue, so isScroll is
            // passed as true; the third wheel is passed whichever wheel moved.
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (builder.changeListener != null) {
                    builder.changeListener.onOptionsSelectChanged(wheels[0].getCurrentItem(),
                            wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), wheels[2], true);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);
        setContentView(root);

        // Cancel never calls either listener.
        cancel.setOnClickListener(v -> dismiss());
        // The indexes are read before dismiss, and the listener runs even when the wheels still
        // show their starting values.
        submit.setOnClickListener(v -> {
            if (builder.selectListener != null) {
                builder.selectListener.onOptionsSelect(wheels[0].getCurrentItem(),
                        wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v, wheels[2]);
            }
            dismiss();
        });
        // Bottom gravity with full width and wrapped height makes the dialog sit along the
        // screen's bottom edge.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        // Twelve density-independent pixels turned into pixels: a density of 2.0 gives 24 px on
        // each side.
        int pad = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Must be called before setSelectOptions, because a wheel's value range only exists once its
     * labels are set.
     */
    public void setPicker(List<String> first, List<String> second, List<String> third) {
        wheels[0].setAdapter(new ArrayWheelAdapter<>(first));
        wheels[1].setAdapter(new ArrayWheelAdapter<>(second));
        wheels[2].setAdapter(new ArrayWheelAdapter<>(third));
    }

    /**
     * Only the first two wheels are placed; the third keeps its current value.
     */
    public void setSelectOptions(int first, int second) {
        wheels[0].setCurrentItem(first);
        wheels[1].setCurrentItem(second);
    }
}
