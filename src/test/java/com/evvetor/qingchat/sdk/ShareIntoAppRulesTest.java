/*
 * Hands the start screen four intents it must refuse: an image from the app's own data folder, a
 * qcshare link with no query, a share with nothing attached, and a link whose JSON type is not a
 * number. Each one ends with the unsupported-format toast, the start screen closing, and the login
 * screen opened next, since no one is logged in after the reset.
 */
package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.login.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** What the start screen refuses of what other apps hand it; it then goes on to the login check. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppRulesTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
        // Granted before each test, so the start screen has storage and phone-state permission
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void assertRefusedAndSentToLogin(Intent intent) {
        // setup runs the full create, start and resume cycle, so the intent is handled before the
        // wait begins.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        HttpWait.until(splash::isFinishing);
        assertEquals(splash.getString(R.string.nonsupport_format), ShadowToast.getTextOfLatestToast());
        // The login screen is matched by class name, so the test needs no import of it.
        assertEquals("com.evvetor.qingchat.login.activity.LoginActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anImageInsideTheAppsOwnDataFolderIsRefused() throws Exception {
        File privateFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.png");
        new FileOutputStream(privateFile).close();
        // A file URI inside getFilesDir, the app's own storage, is what gets refused here.
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(privateFile));

        assertRefusedAndSentToLogin(share);
    }

    @Test
    public void aShareLinkWithAnEmptyQueryIsUnsupported() {
        assertRefusedAndSentToLogin(new Intent(Intent.ACTION_VIEW, Uri.parse("qingchat://qcshare")));
    }

    @Test
    public void aShareWithNothingAttachedOrALinkWhoseTypeIsNoNumberIsUnsupported() {
        assertRefusedAndSentToLogin(new Intent(Intent.ACTION_SEND).setType("image/png"));
        // Valid Base64 JSON, but the type is text rather than a number.
        String link = Base64.encodeToString("{\"type\":\"link\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertRefusedAndSentToLogin(new Intent(Intent.ACTION_VIEW, Uri.parse("qingchat://qcshare?" + link)));
    }
}
