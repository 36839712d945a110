/*
 * A single, lazily created PreferenceStore named "local_store" with plain string get and put.
 */
package com.evvetor.qingchat.ui.store;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.common.prefs.PreferenceStore;

/**
 * Small key-value store of the app's local state (file "local_store").
 */
public class LocalStore extends PreferenceStore {
    private static LocalStore instance;

    private LocalStore() {
        // Needs QcApplication.getInstance() to be set, so the first getInstance call must come
        // after the application object exists.
        super(QcApplication.getInstance(), "local_store");
    }

    public static synchronized LocalStore getInstance() {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    public void put(String key, String value) {
        setString(key, value);
    }

    public String get(String key) {
        // A missing key returns "", so a stored empty string and no value at all look the same.
        return getString(key, "");
    }
}
