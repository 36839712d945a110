package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.title;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.friend.SelectFriendActivity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Rules the group screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

    @After
    public void settle() {
        GroupTestSupport.settle();
    }

    /** The grid's add and delete cells stay out of the group's member list, so a reply without members keeps the count. */
    @Test
    public void gridCellsAreNotCountedAsMembers() {
        StubStore.User amy = account("13800000051", "Amy");
        StubStore.User me = login("13800000050", "Me");
        String groupId = GroupFixtures.group("周末爬山", me, amy);
        GroupChatDetailsAct details = details(teamChat(start(), groupId));
        GridView grid = details.findViewById(R.id.grid_view);
        waitForRows(grid, 4);

        GroupFixtures.rename(groupId, "周末徒步");
        EventBus.getInstance().post("mt_group_setting_announcement", null);
        HttpWait.until(() -> "周末徒步".equals(((TextView) details.findViewById(R.id.tv_group_name)).getText().toString()));

        assertEquals("群聊信息(2)", title(details));
        assertEquals(4, grid.getAdapter().getCount());
    }

    /** A dismissed group has no members: its settings still open, with no member to show. */
    @Test
    public void settingsOfADismissedGroupOpenWithNoMembers() {
        StubStore.User owner = account("13800000053", "Owner");
        StubStore.User me = login("13800000052", "Me");
        String groupId = GroupFixtures.group("周末爬山", owner, me);
        GroupFixtures.members(groupId).clear();
        MainActivity main = start();
        GroupChatDetailsAct details = details(teamChat(main, groupId));
        HttpWait.until(() -> details.findViewById(R.id.btn_group_quit).getVisibility() == View.VISIBLE);

        assertEquals("群聊信息", title(details));
        assertFalse(details.isFinishing());
    }

    /** Members handed in as selected come back selected when the picker is confirmed untouched. */
    @Test
    public void preselectedMembersAreReturned() {
        StubStore.User amy = account("13800000055", "Amy");
        StubStore.User bob = account("13800000056", "Bob");
        StubStore.User me = login("13800000054", "Me");
        String groupId = GroupFixtures.group("周末爬山", me, amy, bob);
        MainActivity main = start();
        SelectFriendActivity picker = Robolectric.buildActivity(SelectFriendActivity.class, new Intent(main, SelectFriendActivity.class)
                .putExtra("account", groupId).putExtra("selected_userids", amy.uid)).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_recyclerview);
        HttpWait.until(() -> list.getAdapter().getItemCount() == 3);

        picker.findViewById(R.id.comm_right_tv).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Friend> selected = result.getParcelableArrayListExtra("selected_list");
        assertEquals(1, selected.size());
        assertEquals(amy.uid, selected.get(0).uid);
        assertFalse(result.getBooleanExtra("is_all_member", true));
    }
}
