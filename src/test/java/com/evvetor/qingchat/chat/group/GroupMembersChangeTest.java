/*
 * Adds a member and then removes one through the settings grid of a three-member group owned by
 * Me. The add and delete cells each open the same picker screen. The picker's check states are
 * compared by the colour of their drawable: members already in the group must show a state that is
 * neither unticked nor ticked. After each change, the test waits for the picker to finish and for
 * the grid to resize, then checks the backend's members. It ends on the left-members screen, which
 * names the removing owner.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.friends;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.text;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Add a member and remove one from the group settings; the grid and the left-members screen follow. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersChangeTest {

    @Test
    public void addedMemberJoinsTheGridAndARemovedOneIsListedAsLeft() {
        StubStore.User amy = account("13800000031", "Amy");
        StubStore.User bob = account("13800000032", "Bob");
        StubStore.User dan = account("13800000033", "Dan");
        StubStore.User me = login("13800000030", "Me");
        friends(me, amy, bob, dan);
        // Dan is a friend but not a member, so only he can be added.
        String groupId = GroupFixtures.group("读书会", me, amy, bob);
        MainActivity main = start();
        GroupChatDetailsAct details = details(teamChat(main, groupId));
        GridView grid = details.findViewById(R.id.grid_view);
        // Five cells: three members plus add and delete.
        waitForRows(grid, 5);

        // Members take positions 0 to 2, so 3 is the add cell.
        tapCell(grid, 3);
        SelectFriendsActivity adding = (SelectFriendsActivity) StartApp.follow(details);
        ListView list = adding.findViewById(R.id.listview);
        // All three friends are listed, including the two already in the group.
        waitForRows(list, 3);
        // members already in (Amy, Bob) show so and can't be ticked; Dan, not in, can
        int alreadyIn = box(row(list, 0));
        int notTicked = box(row(list, 2));
        row(list, 0).findViewById(R.id.dis_frienditem).performClick();
        // Clicking a row for an existing member leaves its colour unchanged.
        assertEquals(alreadyIn, box(row(list, 0)));
        row(list, 2).findViewById(R.id.dis_frienditem).performClick();
        // Already in, unticked and ticked each show a different colour.
        assertEquals(3, new HashSet<>(Arrays.asList(alreadyIn, notTicked, box(row(list, 2)))).size());
        adding.getTitleBar().getRightTv().performClick();
        HttpWait.until(adding::isFinishing);
        // Six cells: four members plus add and delete.
        waitForRows(grid, 6);
        assertEquals(Arrays.asList(me.uid, amy.uid, bob.uid, dan.uid), GroupFixtures.members(groupId));

        // Members fill 0 to 3 and add is at 4, so 5 is the delete cell.
        tapCell(grid, 5);
        SelectFriendsActivity removing = (SelectFriendsActivity) StartApp.follow(details);
        list = removing.findViewById(R.id.listview);
        // Three rows: the members other than Me, with Bob second.
        waitForRows(list, 3);
        assertEquals("Bob", ((TextView) row(list, 1).findViewById(R.id.dis_friendname)).getText().toString());
        row(list, 1).findViewById(R.id.dis_frienditem).performClick();
        removing.getTitleBar().getRightTv().performClick();
        HttpWait.until(removing::isFinishing);
        waitForRows(grid, 5);
        assertEquals(Arrays.asList(me.uid, amy.uid, dan.uid), GroupFixtures.members(groupId));

        details.findViewById(R.id.ll_group_managed).performClick();
        GroupManageActivity manage = (GroupManageActivity) StartApp.follow(details);
        manage.findViewById(R.id.ll_group_exit_members).performClick();
        ExitGroupMembersActivity left = (ExitGroupMembersActivity) StartApp.follow(manage);
        RecyclerView exits = left.findViewById(R.id.recycler_view);
        HttpWait.until(() -> exits.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(left, R.id.item_user_name_tv));
        // The reason for the removal carries the owner's nickname, Me.
        assertEquals("被群主Me", text(left, R.id.item_nick_name_tv));
    }

    /** The colour the row's check box shows. */
    private static int box(View row) {
        // This cast assumes the current state of the check box's button drawable is a
        // GradientDrawable, so its colour identifies the state.
        CheckBox box = row.findViewById(R.id.dis_select);
        return ((GradientDrawable) box.getButtonDrawable().getCurrent()).getColor().getDefaultColor();
    }

    private static void tapCell(GridView grid, int position) {
        // Clicking the cell's portrait is what acts, for member cells as well as for add and
        // delete.
        row(grid, position).findViewById(R.id.group_detail_item_portrait).performClick();
    }
}
