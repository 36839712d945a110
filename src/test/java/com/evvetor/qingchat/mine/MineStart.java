package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;

import stub.backend.StubStore;

/**
 * Where the Mine tab's tests start: a signed-in account of the stub backend, the Mine tab as the
 * main screen hosts it, and the screen each tap opens.
 */
final class MineStart {

    /** A new account, stored the way a login stores it, and signed in to the IM service. */
    static StubStore.User signIn(String phone) {
        return signIn(StubStore.get().newUser(phone));
    }

    static StubStore.User signIn(StubStore.User user) {
        StubStore.get().newSession(user);
        LoginHelper.saveLoginInfo(new Gson().fromJson(new Gson().toJson(user), LoginBean.class), "");
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.uid, user.im_token));
        return user;
    }

    /** The Mine tab in a running screen. */
    static MineFragment mineTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment tab = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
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
