package com.evvetor.qingchat.mine.listener;

/**
 * Receives the date chosen in a time picker, as year, month and day numbers in text.
 */
public interface PickerResultListener {
    void onResult(String year, String month, String day);
}
