/*
 * Drives the group settings screen under Robolectric against a stub backend. It checks that only
 * the owner or an admin can edit the group name and announcement, and that the change reaches the
 * other members. Each test seeds accounts and a group through GroupFixtures, logs in one user at a
 * time with login, and opens the details screen either from the conversation list or with
 * openDetails. The edit helper taps a settings row, types into the GroupTextActivity it opens and
 * saves through the title bar. The tests wait for that screen to finish before reading results,
 * and they switch users by calling login and starting the app again.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.chatTitle;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.conversationNames;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.conversations;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.openDetails;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.text;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** The group's name and its announcement, edited from the group settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupTextTest {

    @Test
    public void ownerRenamesTheGroupForEveryMember() {
        StubStore.User me = account("13800000060", "Me");
        StubStore.User amy = login("13800000061", "Amy");
        String groupId = GroupFixtures.group("读书会", me, amy);
        // A team message from Me gives the group a conversation row, so the group appears in both
        // members' conversation lists before any rename.
        ImCloud.sendMessage(me.uid, groupId, SessionTypeEnum.Team, "欢迎", null);
        MainActivity amyMain = start();
        // Amy's app is started first, while the old name is still shown; after the rename she must
        // pick up the new name when she starts the app again.
        HttpWait.until(() -> conversationNames(amyMain).equals(Collections.singletonList("读书会")));

        login(me);
        MainActivity main = start();
        HttpWait.until(() -> conversationNames(main).equals(Collections.singletonList("读书会")));
        GroupChatDetailsAct details = details(teamChat(main, groupId));
        // The cell count waited on is the member count plus two when the viewer is the owner or an
        // admin, and plus one for a plain member, as the numbers across these tests show: two
        // members seen by the owner give 4.
        waitForRows((GridView) details.findViewById(R.id.grid_view), 4);
        GroupTextActivity rename = edit(details, R.id.ll_group_name, "周末读书会");
        // The edit screen finishing marks the end of the save round trip, so the name row on the
        // details screen is read only after it.
        HttpWait.until(rename::isFinishing);
        assertEquals("周末读书会", text(details, R.id.tv_group_name));
        // The new name must reach the conversation list and the chat's title bar as well, not just
        // the settings screen.
        HttpWait.until(() -> conversationNames(main).equals(Collections.singletonList("周末读书会")));
        conversations(main).get(0).performClick();
        assertEquals("周末读书会", chatTitle(StartApp.follow(main)));

        login(amy);
        MainActivity amyAgain = start();
        HttpWait.until(() -> conversationNames(amyAgain).equals(Collections.singletonList("周末读书会")));
        conversations(amyAgain).get(0).performClick();
        Activity amyChat = StartApp.follow(amyAgain);
        // Amy sees the rename as a team notification that names who changed it and the new name.
        assertEquals("“Me”修改群名为“周末读书会”", text(amyChat, R.id.team_item_content));
    }

    /**
     * Amy is made an admin, so she may rename; Bob stays a plain member and is stopped before any
     * edit screen opens.
     */
    @Test
    public void anAdminRenamesTooAPlainMemberIsRefused() {
        StubStore.User owner = account("13800000062", "Owner");
        StubStore.User bob = account("13800000063", "Bob");
        StubStore.User amy = login("13800000064", "Amy");
        String groupId = GroupFixtures.group("读书会", owner, amy, bob);
        GroupFixtures.admin(groupId, amy);
        // Five cells: three members plus two for an admin viewer; Bob below gets four.
        GroupChatDetailsAct details = openDetails(groupId, 5);
        HttpWait.until(edit(details, R.id.ll_group_name, "读书小组")::isFinishing);
        assertEquals("读书小组", text(details, R.id.tv_group_name));

        login(bob);
        details = openDetails(groupId, 4);
        details.findViewById(R.id.ll_group_name).performClick();
        // The refusal is a toast and no activity is started, so a plain member never reaches the
        // edit screen.
        assertEquals(details.getString(R.string.only_group_master_and_manage_can_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * Announcements follow the same edit path; a member reads the announcement in a disabled
     * field, next to the time it was published.
     */
    @Test
    public void ownerPublishesAnAnnouncementMembersReadItWithItsTime() {
        StubStore.User amy = account("13800000066", "Amy");
        StubStore.User me = login("13800000065", "Me");
        String groupId = GroupFixtures.group("读书会", me, amy);
        GroupChatDetailsAct details = openDetails(groupId, 4);
        HttpWait.until(edit(details, R.id.ll_group_announcement, "周六下午三点见")::isFinishing);
        // The announcement text reaches the details screen asynchronously, so it is polled rather
        // than read once.
        HttpWait.until(() -> "周六下午三点见".equals(text(details, R.id.tv_group_announcement)));

        login(amy);
        GroupChatDetailsAct amyDetails = openDetails(groupId, 3);
        HttpWait.until(() -> "周六下午三点见".equals(text(amyDetails, R.id.tv_group_announcement)));
        amyDetails.findViewById(R.id.ll_group_announcement).performClick();
        GroupTextActivity announcement = (GroupTextActivity) StartApp.follow(amyDetails);
        assertEquals("周六下午三点见", text(announcement, R.id.group_text_et));
        // A plain member's edit field is disabled, and the time line must match year-month-day
        // hour:minute: four digits, then two digits for each later part.
        assertFalse(announcement.findViewById(R.id.group_text_et).isEnabled());
        assertTrue(text(announcement, R.id.group_text_time_tv).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    /** Taps the row, types the text in the screen it opens and saves it with the title bar's button. */
    private static GroupTextActivity edit(GroupChatDetailsAct details, int row, String text) {
        details.findViewById(row).performClick();
        // StartApp.follow returns the activity the tap started; the cast fails the test if the row
        // opened anything else.
        GroupTextActivity screen = (GroupTextActivity) StartApp.follow(details);
        ((EditText) screen.findViewById(R.id.group_text_et)).setText(text);
        // Saving goes through the title bar's right-hand text button; the caller waits for the
        // screen to finish.
        screen.getTitleBar().getRightTv().performClick();
        return screen;
    }
}
