package com.evvetor.qingchat.pickerview.listener;

import com.evvetor.qingchat.pickerview.view.WheelView;

/**
 * Called whenever a wheel changes, with the three indexes, the third wheel and whether the user
 * scrolled (false when the change was made in code).
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int option1, int option2, int option3, WheelView wheelView, boolean isScroll);
}
