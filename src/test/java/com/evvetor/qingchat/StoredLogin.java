package com.evvetor.qingchat;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.http.HttpClientFactory;
import com.evvetor.qingchat.ui.event.EventBus;

import stub.backend.StubStore;

/** A registered account whose login is stored in the user preferences, as a finished login leaves it. */
public final class StoredLogin {

    public static StubStore.User store(String phone) {
        return store(StubStore.get().newUser(phone));
    }

    /**
     * The same for an account already registered (another user of the device logs in), once the
     * answers still on their way to an earlier session's screens have arrived.
     */
    public static StubStore.User store(StubStore.User account) {
        HttpWait.until(() -> HttpClientFactory.getClient(false).dispatcher().runningCallsCount() == 0
                && HttpClientFactory.getClient(true).dispatcher().runningCallsCount() == 0);
        // what the earlier session cached is dropped, as its logout (or a new process) leaves it
        EventBus.getInstance().post("MT_App_Login", false);
        StubStore.User user = StubStore.get().newSession(account);
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", user.uid);
        prefs.putString("token", user.token);
        prefs.putString("im_token", user.im_token);
        return user;
    }
}
