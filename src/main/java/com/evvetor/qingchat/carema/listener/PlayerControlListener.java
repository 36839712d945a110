package com.evvetor.qingchat.carema.listener;

/**
 * What the user asks of the player's controls.
 */
public interface PlayerControlListener {
    void onClose();

    void onMoreClicked();

    void onPlay();

    void onPause();
}
