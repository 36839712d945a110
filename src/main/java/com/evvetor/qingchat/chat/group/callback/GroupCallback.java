/*
 * Reports a single selected uid, several selected uids, or completion.
 */
package com.evvetor.qingchat.chat.group.callback;

import java.util.ArrayList;

public interface GroupCallback {
    void onItemSelected(String uid);

    void onItemsSelected(ArrayList<String> uids);

    void onDone();
}
