package com.evvetor.qingchat;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserPreferences2;

import stub.backend.StubStore;

/** A registered account whose login is stored in the user preferences, as a finished login leaves it. */
public final class StoredLogin {

    public static StubStore.User store(String phone) {
        return store(StubStore.get().newUser(phone));
    }

    /** The user's login, as one more login on this device (the app's next start signs in as them). */
    public static StubStore.User store(StubStore.User account) {
        StubStore.User user = StubStore.get().newSession(account);
        UserPreferences2 prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", user.uid);
        prefs.putString("token", user.token);
        prefs.putString("im_token", user.im_token);
        return user;
    }
}
