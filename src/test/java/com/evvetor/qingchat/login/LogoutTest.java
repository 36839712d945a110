/*
 * Logs out through the mine tab, then settings, then the confirm dialog. It checks the end state:
 * the login screen is shown, the stub user's token is cleared, the IM account is gone, the stored
 * im_token is empty, and a fresh launch goes to login.
 */
package com.evvetor.qingchat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.login.activity.LoginActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutFromSettingsEndsOnTheLoginScreenAndANewStartStaysThere() {
        StubStore.User user = StoredLogin.store("13700000008");
        Activity main = StartApp.launch();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mineSettingLayout).performClick();
        Activity settings = StartApp.follow(main);
        settings.findViewById(R.id.settingActivityBtn).performClick();
        // The logout only happens once the dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        assertTrue(StartApp.follow(settings) instanceof LoginActivity);
        // The stub backend's record of the session is cleared, not just the local state.
        assertNull(user.token);
        assertNull(NIMClient.getService(AuthService.class).getAccount());
        assertEquals("", PreferenceHub.getInstance().getUserInfoPrefs().getString("im_token", ""));
        // With nothing stored any more, a new start stays on the login screen.
        assertTrue(StartApp.launch() instanceof LoginActivity);
    }
}
