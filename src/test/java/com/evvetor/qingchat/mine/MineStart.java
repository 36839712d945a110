package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import stub.backend.StubStore;

/**
 * Where the Mine tab's tests start: a signed-in account of the stub backend, the app started from
 * its launcher on the Mine tab, and the screen each tap opens.
 */
final class MineStart {

    /** A new account, stored the way a login stores it. */
    static StubStore.User signIn(String phone) {
        return signIn(StubStore.get().newUser(phone));
    }

    static StubStore.User signIn(StubStore.User user) {
        // The app's end-of-session event: what an earlier test's session left cached is dropped.
        EventBus.getInstance().post("MT_App_Login", false);
        StubStore.get().newSession(user);
        LoginHelper.saveLoginInfo(new Gson().fromJson(new Gson().toJson(user), LoginBean.class), "");
        return user;
    }

    /** The app started from its launcher, on the main screen's Mine tab. */
    static MineFragment mineTab() {
        MainActivity main = (MainActivity) StartApp.launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MineFragment) return (MineFragment) tab;
        }
        throw new AssertionError("no Mine tab");
    }

    /** The settings screen, opened from the Mine tab. */
    static SettingActivty settings() {
        MineFragment tab = mineTab();
        tab.getView().findViewById(R.id.mineSettingLayout).performClick();
        return next(tab.getActivity());
    }

    /** The screen from last started, created and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
