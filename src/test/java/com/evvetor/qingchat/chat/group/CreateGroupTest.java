/*
 * Drives group creation end to end on the stub backend. It starts in a one-to-one chat with Amy,
 * goes through that chat's settings grid to the friend picker, ticks Bob and confirms.
 * StartApp.follow takes each screen that the previous one started. The test then checks four
 * things: the opened screen is a team chat, the stub backend's member order, the IM cloud stub's
 * teams for Amy, and what the group list presenter reports. All accounts, the stored login and the
 * friendships are set up before start() launches the app.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.friends;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.text;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.myGroups;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.chat.single.ChatSettingActivity;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Create a group: from a one-to-one chat's settings, one more friend is picked; the group's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void aPickedFriendMakesAGroupOfThreeThatIsAnImTeamAndOpensItsChat() {
        StubStore.User amy = account("13800000011", "Amy");
        StubStore.User bob = account("13800000012", "Bob");
        StubStore.User cat = account("13800000013", "Cat");
        StubStore.User me = login("13800000010", "Me");
        // Me is friends with all three, so the picker has more than one friend it could show.
        friends(me, amy, bob, cat);
        MainActivity main = start();

        SessionHelper.startP2PSession(main, amy.uid);
        Activity chat = StartApp.follow(main);
        chat.findViewById(android.R.id.content).findViewWithTag("option1").performClick();
        ChatSettingActivity settings = (ChatSettingActivity) StartApp.follow(chat);
        GridView grid = settings.findViewById(R.id.grid_view);
        // Two cells: Amy, then the cell whose avatar opens the picker.
        waitForRows(grid, 2);
        assertEquals("Amy", text(row(grid, 0), R.id.tv_username));
        row(grid, 1).findViewById(R.id.iv_avatar).performClick();
        SelectFriendsActivity picker = (SelectFriendsActivity) StartApp.follow(settings);

        ListView list = picker.findViewById(R.id.listview);
        // There are three friends but only two rows, and Bob heads them.
        waitForRows(list, 2);
        assertEquals("Bob", text(row(list, 0), R.id.dis_friendname));
        row(list, 0).findViewById(R.id.dis_frienditem).performClick();
        // The title bar's right text confirms the picked friends.
        picker.getTitleBar().getRightTv().performClick();
        Activity teamChat = StartApp.follow(picker);

        assertTrue(teamChat instanceof TeamMessageActivity);
        // The team chat receives the new group's id in its "account" extra.
        String groupId = teamChat.getIntent().getStringExtra("account");
        // The backend's member order is the creator, then the picked friend, then the chat's other
        // party.
        assertEquals(Arrays.asList(me.uid, bob.uid, amy.uid), GroupFixtures.members(groupId));
        // The group must also exist as a team in the IM cloud, not only on the backend.
        assertTrue(ImCloud.teamsOf(amy.uid).containsKey(groupId));
        assertEquals(4097, shadowOf(picker).getResultCode());
        // Exactly one group is listed for Me, so a duplicate creation would fail here.
        assertEquals(Collections.singletonList(groupId), myGroups());
    }
}
