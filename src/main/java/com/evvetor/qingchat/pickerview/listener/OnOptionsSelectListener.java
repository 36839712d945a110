package com.evvetor.qingchat.pickerview.listener;

import android.view.View;

import com.evvetor.qingchat.pickerview.view.WheelView;

/**
 * Called when the picker's submit button is pressed, with the index chosen on each of the three
 * wheels, the pressed view and the third wheel.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int option1, int option2, int option3, View v, WheelView wheelView);
}
