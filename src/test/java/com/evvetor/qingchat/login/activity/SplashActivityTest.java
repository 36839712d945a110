/*
 * Checks where the splash screen leads. With a stored uid, im_token and live session token, it
 * logs into IM and opens the main screen. With an im_token that IM refuses, it ends on login and
 * clears the stored im_token. Missing permissions are requested with code 0. A refusal shows a
 * dialog whose positive button opens the app-details settings with request code 1000.
 */
package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void storedLoginLogsInToImAndOpensTheMainScreen() {
        StubStore.User user = StubStore.get().newUser("13600000000");
        storeLogin(user.uid, user.im_token);
        // The session token comes from a new stub session, so the stored login is backed by a live
        // session.
        PreferenceHub.getInstance().getUserInfoPrefs().putString("token", StubStore.get().newSession(user).token);

        assertTrue(StartApp.launch() instanceof MainActivity);
    }

    @Test
    public void storedLoginThatImRefusesEndsOnTheLoginScreen() {
        StubStore.User user = StubStore.get().newUser("13600000001");
        // "stale-token" is not the user's im_token, and no session token is stored.
        storeLogin(user.uid, "stale-token");

        assertTrue(StartApp.launch() instanceof LoginActivity);
        // The refused im_token is wiped from the prefs.
        assertEquals("", PreferenceHub.getInstance().getUserInfoPrefs().getString("im_token", ""));
    }

    @Test
    public void missingPermissionsAreAskedForAndARefusalLeadsToTheSettings() {
        // Built directly with a launcher intent, with no stored login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(splash.permissions, request.requestedPermissions);

        splash.onRequestPermissionsResult(0, splash.permissions, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the click before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        // Earlier for-result intents, the permission requests, are skipped until the settings
        // intent is reached.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(splash).getNextStartedActivityForResult(); // past the permission requests
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1000, settings.requestCode);
    }

    /**
     * Writes only uid and im_token; a caller that needs a session token stores it separately.
     */
    private static void storeLogin(String uid, String imToken) {
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", uid);
        prefs.putString("im_token", imToken);
    }
}
