/*
 * Goes from the Mine tab through Settings to the chat background list and picks the third bundled
 * image. It sets that image from the preview screen, then checks three things: the stored choice,
 * the selection marks once the preview's result is delivered back, and the background of the
 * message list in a new P2P chat. The second stub user exists only as the chat partner.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.third.session.ChatExtrasTest;
import com.evvetor.qingchat.third.session.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubStore;

/** Settings → chat background: a bundled image is previewed, set, stored, marked as chosen and shown by the next chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundJobTest {

    @Test
    public void aBundledBackgroundIsStoredMarkedAndShownByTheNextChat() {
        MineStart.signIn("13700000006");
        // The friend is never signed in; only its uid is needed to open the chat.
        StubStore.User friend = StubStore.get().newUser("13700000007");
        MineFragment tab = MineStart.mineTab();
        tab.getView().findViewById(R.id.mineSettingLayout).performClick();
        SettingActivty settings = MineStart.next(tab.getActivity());
        settings.findViewById(R.id.settingActivityChatBgLayout).performClick();
        ChatBGSettingInActivity backgrounds = MineStart.next(settings);

        backgrounds.findViewById(R.id.chatBGsettingActivityImgThree).performClick();
        ChatBGSettingDetailsActivity preview = MineStart.next(backgrounds);
        preview.findViewById(R.id.chatBGSettingDetailsSet).performClick();
        assertTrue(preview.isFinishing());
        // The filePath key holds the bundled image's index, "3", rather than a path.
        assertEquals("3", PreferenceHub.getInstance().getUserInfoPrefs().getString("filePath", ""));

        // Robolectric does not pass a finished activity's result back by itself, so the preview's
        // result code and intent are handed to the list by hand.
        shadowOf(backgrounds).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        // After the result only the third image's mark is visible, and the first image's mark is
        // hidden.
        assertEquals(View.VISIBLE, backgrounds.findViewById(R.id.chatBGsettingActivityImgSelectThree).getVisibility());
        assertEquals(View.GONE, backgrounds.findViewById(R.id.chatBGsettingActivityImgSelectOne).getVisibility());

        SessionHelper.startP2PSession(tab.getActivity(), friend.uid);
        Activity chat = StartApp.follow(tab.getActivity());
        // find searches the chat's content view for the RecyclerView that lists the messages.
        View messages = ChatExtrasTest.find((ViewGroup) chat.findViewById(android.R.id.content), RecyclerView.class);
        // The background is applied after the chat loads, so the test polls until it is a bitmap.
        HttpWait.until(() -> messages.getBackground() instanceof BitmapDrawable);
        // The top-left pixel is compared with the expected colour of bundled image three.
        assertEquals(0xFFFAE6D2, ((BitmapDrawable) messages.getBackground()).getBitmap().getPixel(0, 0));
    }
}
