/*
 * Checks the web-login flow from the main screen. A stored login opens the app, and a web QR from
 * the backend stub leads to a confirm screen. Confirming makes the conversation list's web bar
 * show. Tapping that bar and confirming the logout dialog hides it again.
 */
package com.evvetor.qingchat.multiport;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.common.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.MainScreenEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MultiportActivityTest {

    @Test
    public void confirmsAWebLoginAndLogsItOutFromTheConversationListBar() {
        StoredLogin.store("13700000004");
        Activity main = StartApp.launch();
        // Fetched once, before both flows, so each wait checks the visibility of the same bar.
        View webBar = main.findViewById(R.id.multiport_notify_bar);

        ActivityNavigator.openWebServer(main, MainScreenEndpoints.newWebQr(), "0");
        Activity confirm = StartApp.follow(main);
        assertEquals("网页版登录确认", ((TextView) confirm.findViewById(R.id.windows_login_state_tv)).getText().toString());
        confirm.findViewById(R.id.login_or_exit_tv).performClick();
        // The login call completes asynchronously, so this polls until the confirm screen has
        // closed and the bar shows.
        HttpWait.until(() -> confirm.isFinishing() && webBar.isShown());

        webBar.performClick();
        Activity logout = StartApp.follow(main);
        logout.findViewById(R.id.login_or_exit_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        HttpWait.until(() -> logout.isFinishing() && !webBar.isShown());
    }
}
