package com.evvetor.qingchat.callback;

/**
 * The buttons of a confirm dialog (CommDialog, Dialogs).
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
