/*
 * Checks the two ways a user leaves a group from its settings screen: a plain member quits, and
 * the owner dismisses. Each button shows only to the matching role and opens a confirmation
 * dialog. On confirm, the details screen sets RESULT_OK and finishes, and confirm waits for that
 * finish before any state is checked. Results are read from the stub backend through GroupFixtures
 * and from ImCloud's team lists. For quitting they are also read from the conversation list,
 * including after a fresh start.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.conversationNames;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.openDetails;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** A member quits a group; its owner dismisses one. */
@RunWith(RobolectricTestRunner.class)
public class QuitAndDismissTest {

    @Test
    public void aMemberQuitsAndTheGroupKeepsTheOthers() {
        StubStore.User owner = account("13800000041", "Owner");
        StubStore.User amy = account("13800000042", "Amy");
        StubStore.User me = login("13800000040", "Me");
        String groupId = GroupFixtures.group("羽毛球", owner, amy, me);
        // One group message and one one-to-one message give Me two conversations, so the list
        // shrinking to Amy's alone shows that the group row was removed.
        ImCloud.sendMessage(owner.uid, groupId, SessionTypeEnum.Team, "周六打球", null);
        ImCloud.sendMessage(amy.uid, me.uid, SessionTypeEnum.P2P, "去吗", null);
        MainActivity main = start();
        HttpWait.until(() -> conversationNames(main).size() == 2);
        GroupChatDetailsAct details = details(teamChat(main, groupId));
        // Four cells: three members plus one for a plain member viewing.
        waitForRows((GridView) details.findViewById(R.id.grid_view), 4);

        // A plain member sees no dismiss button, only quit.
        assertEquals(View.GONE, details.findViewById(R.id.btn_group_dismiss).getVisibility());
        confirm(details, R.id.btn_group_quit);

        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // The backend keeps the remaining members in their order, and ImCloud no longer lists the
        // group for Me.
        assertEquals(Arrays.asList(owner.uid, amy.uid), GroupFixtures.members(groupId));
        assertFalse(ImCloud.teamsOf(me.uid).containsKey(groupId));
        HttpWait.until(() -> conversationNames(main).equals(Collections.singletonList("Amy")));
        // Once quit, the group stays gone, also when the app starts again.
        MainActivity again = start();
        HttpWait.until(() -> conversationNames(again).equals(Collections.singletonList("Amy")));
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        StubStore.User amy = account("13800000044", "Amy");
        StubStore.User me = login("13800000043", "Me");
        String groupId = GroupFixtures.group("羽毛球", me, amy);
        // Two members plus two for the owner's view make four cells.
        GroupChatDetailsAct details = openDetails(groupId, 4);

        // The owner has no quit button; dismissing is the owner's only way out.
        assertEquals(View.GONE, details.findViewById(R.id.btn_group_quit).getVisibility());
        confirm(details, R.id.btn_group_dismiss);

        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // After dismissal the backend still reports the group, with status "0", and the other
        // member loses the team in ImCloud.
        assertEquals("0", GroupFixtures.status(groupId));
        assertFalse(ImCloud.teamsOf(amy.uid).containsKey(groupId));
    }

    /** Taps the button and confirms in the dialog it opens. */
    private static void confirm(GroupChatDetailsAct details, int button) {
        details.findViewById(button).performClick();
        // The dialog is taken as the latest one Robolectric saw, so the tap must come right after
        // the button opens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        HttpWait.until(details::isFinishing);
    }
}
