/*
 * Launches the splash screen under Robolectric and checks its update step against the stub
 * backend. With no release published, the splash records an update status and moves on to login.
 * With a newer release published, it shows an offer dialog: the update button downloads the
 * package, and the cancel button leads to login. The release set-up and the installer check are
 * borrowed from AboutUpdateJobTest, so both files rely on the same version and package body.
 */
package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.mine.AboutUpdateJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashUpdateCheckTest {

    @Test
    public void startChecksForAnUpdateFindsNoneAndGoesOnToLogin() {
        // The storage and phone-state permissions are granted up front, so the splash does not
        // stop at a permission request before it reaches its update check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // The check runs over HTTP, so the test polls until the splash finishes instead of
        // asserting right after setup.
        HttpWait.until(splash::isFinishing);
        // The value "0" in update_status is what the splash stores after a check that found
        // nothing newer.
        assertEquals("0", PreferenceHub.getInstance().getUserInfoPrefs().getString("update_status", ""));
        assertEquals("com.evvetor.qingchat.login.activity.LoginActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithANewerVersionOffersItAndUpdateHandsTheDownloadToTheInstaller() throws Exception {
        // The release is published before launch so the splash's own check sees version 9.0 and
        // offers it at once.
        byte[] apk = AboutUpdateJobTest.publishRelease();
        Activity splash = StartApp.launch();
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog body shows the notes text that publishRelease gave the backend.
        assertEquals("Faster chats", ((TextView) dialog.findViewById(R.id.tvcontentupdate)).getText().toString());

        dialog.findViewById(R.id.tvUpCheck).performClick();
        AboutUpdateJobTest.assertHandedToInstaller(apk);
    }

    @Test
    public void cancellingTheOfferedUpdateGoesOnToTheLoginScreen() throws Exception {
        AboutUpdateJobTest.publishRelease();
        Activity splash = StartApp.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelCheck).performClick();
        // follow steps past the splash to whichever screen it started next.
        assertTrue(StartApp.follow(splash) instanceof LoginActivity);
    }
}
