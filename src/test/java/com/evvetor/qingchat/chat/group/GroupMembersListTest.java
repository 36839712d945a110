package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.title;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** A group too big for the settings grid: "more members" lists all of them, and the search finds one. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersListTest {

    @After
    public void settle() {
        GroupTestSupport.settle();
    }

    @Test
    public void allMembersAreListedAndSearchOpensTheFoundMember() {
        StubStore.User[] members = new StubStore.User[16];
        for (int i = 1; i < members.length; i++) {
            members[i] = account("138000001" + (10 + i), "Member" + i);
        }
        members[0] = login("13800000100", "Me");
        String groupId = GroupFixtures.group("大群", members);
        GroupChatDetailsAct details = details(teamChat(start(), groupId));
        waitForRows((GridView) details.findViewById(R.id.grid_view), 16);

        details.findViewById(R.id.rl_group_member_size).performClick();
        GroupMembersActivity all = (GroupMembersActivity) StartApp.follow(details);
        assertEquals("大群(16)", title(all));
        ListView list = all.findViewById(R.id.group_members_lv);
        assertEquals(16, list.getAdapter().getCount());

        all.getTitleBar().getRightTv().performClick();
        ((EditText) all.findViewById(R.id.search_input_et)).setText("Member12");
        ListView found = all.findViewById(R.id.search_member_lsv);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Member12", ((TextView) row(found, 0).findViewById(R.id.comm_search_item_title)).getText().toString());
        found.performItemClick(row(found, 0), 0, 0);

        Intent profile = shadowOf(all).getNextStartedActivity();
        assertEquals(members[12].uid, profile.getStringExtra("uid"));
        assertEquals(groupId, profile.getStringExtra("group_id"));
    }
}
