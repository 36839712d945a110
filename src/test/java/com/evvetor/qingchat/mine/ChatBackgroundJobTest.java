package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.prefs.PreferenceHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → chat background: a bundled image is previewed, set, stored and marked as chosen. */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundJobTest {

    @Test
    public void aBundledBackgroundIsStoredAndMarked() {
        MineStart.signIn("13700000006");
        SettingActivty settings = MineStart.settings();
        settings.findViewById(R.id.settingActivityChatBgLayout).performClick();
        ChatBGSettingInActivity backgrounds = MineStart.next(settings);

        backgrounds.findViewById(R.id.chatBGsettingActivityImgThree).performClick();
        ChatBGSettingDetailsActivity preview = MineStart.next(backgrounds);
        preview.findViewById(R.id.chatBGSettingDetailsSet).performClick();
        assertTrue(preview.isFinishing());
        assertEquals("3", PreferenceHub.getInstance().getUserInfoPrefs().getString("filePath", ""));

        shadowOf(backgrounds).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        assertEquals(View.VISIBLE, backgrounds.findViewById(R.id.chatBGsettingActivityImgSelectThree).getVisibility());
        assertEquals(View.GONE, backgrounds.findViewById(R.id.chatBGsettingActivityImgSelectOne).getVisibility());
    }
}
