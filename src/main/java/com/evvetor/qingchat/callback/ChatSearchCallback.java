package com.evvetor.qingchat.callback;

/**
 * What a search box (CommSearchEditText) reports: each change of the typed text, and the text
 * being cleared with the clear icon.
 */
public interface ChatSearchCallback {
    void onSearchTextChanged(String text);

    void onSearchCancelled();
}
