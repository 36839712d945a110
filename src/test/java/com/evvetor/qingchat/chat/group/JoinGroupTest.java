/*
 * Walks the QR-code join path end to end. A group code built as JSON is handed to the scanner
 * screen in place of a camera read. The scanner opens AddGroupActivity for that group, and tapping
 * join finishes that screen and opens the group's team chat. The code's source_id is the owner's
 * uid encrypted with AesHelper, and the scanned string is CommonConstants.qrCodeUrl followed by
 * the URL-encoded JSON. Afterwards the stub backend and ImCloud must both list the joining user in
 * the group.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.constants.CommonConstants;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Join a group from the text of its QR code, read by the scanner: the join screen, then the group's chat. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Test
    public void theGroupsCodeLeadsToItsJoinScreenAndJoiningOpensItsChat() throws Exception {
        StubStore.User owner = account("13800000061", "Owner");
        StubStore.User amy = account("13800000062", "Amy");
        StubStore.User me = login("13800000060", "Me");
        String groupId = GroupFixtures.group("周末爬山", owner, amy);
        // The JSON carries the code type, the group id and the sharer's uid encrypted through
        // AesHelper.encrypt; Me is not yet a member of the group.
        String code = "{\"type\":\"group_qrcode\",\"group_id\":\"" + groupId + "\",\"source_id\":\"" + AesHelper.encrypt(owner.uid) + "\"}";

        MainActivity main = start();
        // Camera permission and the ringer mode are set on the app before the scanner screen is
        // opened from the Mine tab's scan row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mineScanLayout).performClick();
        Activity scanner = StartApp.follow(main);
        // The scan result reaches the scanner as a local broadcast whose String extra holds the
        // URL prefix plus the encoded code.
        LocalBroadcastManager.getInstance(scanner).sendBroadcast(new Intent("erweima")
                .putExtra("String", CommonConstants.qrCodeUrl + URLEncoder.encode(code, "utf-8")));
        // Handling the code takes a backend round trip, so the test waits until the scanner has
        // started its next screen.
        HttpWait.until(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        AddGroupActivity join = (AddGroupActivity) StartApp.follow(scanner);

        assertEquals("周末爬山", ((TextView) join.findViewById(R.id.addGroupActivityGroupName)).getText().toString());
        // Before the join, the screen counts the two fixture members, Owner and Amy.
        assertEquals("2人", ((TextView) join.findViewById(R.id.addGroupActivityGroupNum)).getText().toString());
        join.findViewById(R.id.addGroupActivityTxtAddGroup).performClick();
        HttpWait.until(join::isFinishing);
        Activity chat = StartApp.follow(join);

        assertTrue(chat instanceof TeamMessageActivity);
        assertEquals(groupId, chat.getIntent().getStringExtra("account"));
        // The joiner is appended after the existing members, and ImCloud also lists the group
        // among Me's teams.
        assertEquals(Arrays.asList(owner.uid, amy.uid, me.uid), GroupFixtures.members(groupId));
        assertTrue(ImCloud.teamsOf(me.uid).containsKey(groupId));
    }
}
