/*
 * Walks from the Mine tab through the profile to the avatar screen. It plays the gallery and the
 * system crop screen by feeding their results back through Robolectric, then waits until the stub
 * backend and the stored preferences hold the uploaded avatar URL. The crop is played by writing a
 * few bytes to the file behind the output URI the app asked the crop screen to fill, so the upload
 * sends that file.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.mine.user.PersonalAvatarSettingActivity;
import com.evvetor.qingchat.mine.user.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.StubStore;

/** Profile → avatar: a gallery picture, cropped by the system's crop screen, is uploaded and becomes the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarJobTest {

    @Test
    public void aGalleryPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
        StubStore.User user = MineStart.signIn("13700000009");
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineUserProfileLayout).performClick();
        PersonalInfoActivity profile = MineStart.next(tab.getActivity());
        profile.findViewById(R.id.personal_portrait_llyt).performClick();
        PersonalAvatarSettingActivity avatar = MineStart.next(profile);

        // The top-right icon opens a choice dialog, and its confirm button starts the gallery
        // pick.
        avatar.findViewById(R.id.comm_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent gallery = shadowOf(avatar).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked URI is only a value the app passes on to the crop intent; nothing is stored
        // behind it.
        shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Intent crop = shadowOf(avatar).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a content URI the crop app is granted to write, naming a file under the app's files-path
        assertEquals("content", cropped.getScheme());
        // The URI path starts with /files/, which maps to the app's files directory; stripping
        // that prefix gives the name inside getFilesDir(), so a path /files/x.jpg becomes
        // getFilesDir()/x.jpg.
        File file = new File(avatar.getFilesDir(), cropped.getPath().substring("/files/".length()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes in the shape of a PNG header give the upload a non-empty file to send.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The result intent is empty, so the app has to take the picture from the output file it
        // chose itself.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload is asynchronous, and headpic stays empty until the backend stores the new
        // URL.
        HttpWait.until(() -> !user.headpic.isEmpty());
        assertTrue(user.headpic.startsWith(UrlConfig.apiRoot + "upload/avatar/"));
        // The app saves the returned URL to its user preferences after the reply, which can come
        // after the backend's update.
        HttpWait.until(() -> user.headpic.equals(PreferenceHub.getInstance().getUserInfoPrefs().getString("headpic", "")));
    }
}
