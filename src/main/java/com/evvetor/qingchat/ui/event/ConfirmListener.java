/*
 * Callback pair that reports whether a choice was confirmed or cancelled.
 */
package com.evvetor.qingchat.ui.event;

public interface ConfirmListener {
    void onConfirm();
    void onCancel();
}
