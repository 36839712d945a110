/*
 * Opens the About screen from Settings and checks both outcomes of its update check. With no newer
 * release, its row answers with a toast. With release 9.0 published, a red dot appears, a dialog
 * opens, and the downloaded package is handed to the installer. publishRelease and
 * assertHandedToInstaller are public and static so the splash test can reuse the same installer
 * registration, release and download check. publishRelease must run before the check that is meant
 * to see the release.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.backend.MineEndpoints;

/** Settings → About: the update check, the update dialog, the download handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateJobTest {

    @Test
    public void withoutANewerVersionAboutAnswersLatest() {
        // Each test signs in its own phone number, so accounts made by other tests do not get in
        // the way.
        MineStart.signIn("13700000003");
        AboutQSActivity about = openAbout(MineStart.settings());
        // The app name is asserted before any wait, so this text must not depend on the check's
        // reply.
        assertEquals("QingChat1.0", ((TextView) about.findViewById(R.id.aboutActivityTxtAppName)).getText().toString());
        // The row answers once the check is back; before that a tap does nothing.
        HttpWait.until(() -> {
            // The condition becomes true only once the latest toast matches the latest-version
            // text, which ends the wait.
            about.findViewById(R.id.aboutActivityLayoutNewVersion).performClick();
            return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        MineStart.signIn("13700000004");
        SettingActivty settings = MineStart.settings();
        // Released while the app runs (a start would offer it at once).
        byte[] apk = publishRelease();
        AboutQSActivity about = openAbout(settings);
        // The red dot appears only after the check has seen 9.0, so the row is tapped only once
        // the dot is shown.
        HttpWait.until(() -> about.findViewById(R.id.aboutActivityImgRedDot).isShown());
        about.findViewById(R.id.aboutActivityLayoutNewVersion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title is the release name given to MineEndpoints.publishRelease, not the bare
        // version number.
        assertEquals("青聊 9.0", ((TextView) dialog.findViewById(R.id.tvSwitch)).getText().toString());
        dialog.findViewById(R.id.tvUpCheck).performClick();
        assertHandedToInstaller(apk);
    }

    /** A device installer for packages, and version 9.0 on the server; returns its package. */
    public static byte[] publishRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering an activity with a VIEW filter for the APK MIME type gives the app's install
        // intent something to resolve to, so the test can catch it as a started activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallActivity");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apks);
        // These bytes are only compared with what lands on disk after the download.
        byte[] apk = "PK new version".getBytes("UTF-8");
        // The arguments are the version, the title shown by the About dialog, the notes shown by
        // the splash dialog, and the package body.
        MineEndpoints.publishRelease("9.0", "青聊 9.0", "Faster chats", apk);
        return apk;
    }

    /** The package is downloaded and handed to the installer through the app's file provider. */
    public static void assertHandedToInstaller(byte[] apk) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Download and hand-off are asynchronous, so the test peeks (which leaves the intent
        // queued) until something has started, then takes it.
        HttpWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is expected in the app's files directory under a name built from the version:
        // for 9.0 that is qingchat_9.0.apk.
        File downloaded = new File(app.getFilesDir(), "qingchat_9.0.apk");
        // The intent must carry the content URI that the app's file provider authority gives for
        // that file.
        assertEquals(FileProvider.getUriForFile(app, "com.evvetor.qingchat.qcprovider", downloaded), install.getData());
        // Checks that the whole body was written, byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    /**
     * Taps the About row and builds whatever screen it started.
     */
    private static AboutQSActivity openAbout(SettingActivty settings) {
        settings.findViewById(R.id.settingActivityAboutLayout).performClick();
        return MineStart.next(settings);
    }
}
