/*
 * Walks the owner's management screen through a role switch. Me owns a seven-member group with
 * three admins and turns invitation approval on. Amy, a plain member, then invites Gus and Hal and
 * quits. Me logs back in, approves Gus, refuses Hal, adds admins up to the cap of five, removes
 * one, and checks that Amy is listed as having left. login(user) only stores a login, so every
 * screen is reopened through openDetails, which launches the app again as that user. The cell
 * counts passed in change with the viewer's role and the group's size.
 */
package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.friends;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.openDetails;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.text;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** The owner's group management: approval of members' invitations, admins, the members who left. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    @Test
    public void ownerApprovesInvitationsSetsAdminsAndSeesWhoLeft() {
        StubStore.User amy = account("13800000071", "Amy");
        StubStore.User bob = account("13800000072", "Bob");
        StubStore.User cat = account("13800000073", "Cat");
        StubStore.User dan = account("13800000074", "Dan");
        StubStore.User eve = account("13800000075", "Eve");
        StubStore.User fay = account("13800000076", "Fay");
        StubStore.User gus = account("13800000077", "Gus");
        StubStore.User hal = account("13800000078", "Hal");
        StubStore.User me = login("13800000070", "Me");
        // Amy, the inviter, is friends with the two people she will invite.
        friends(amy, gus, hal);
        String groupId = GroupFixtures.group("读书会", me, amy, bob, cat, dan, eve, fay);
        for (StubStore.User admin : Arrays.asList(dan, eve, fay)) {
            GroupFixtures.admin(groupId, admin);
        }
        // Nine cells: seven members, plus add and delete for the owner.
        GroupManageActivity manage = openManage(groupId, 9);
        manage.findViewById(R.id.sw_btn_group_examine).performClick();

        // A plain member invites two friends: with approval on, they wait for the owner. Then she quits.
        login(amy);
        // Eight cells for Amy: seven members plus add, with no delete cell for a plain member.
        GroupChatDetailsAct details = openDetails(groupId, 8);
        // Members fill positions 0 to 6, so position 7 is the add cell.
        row((GridView) details.findViewById(R.id.grid_view), 7).findViewById(R.id.group_detail_item_portrait).performClick();
        SelectFriendsActivity picker = (SelectFriendsActivity) StartApp.follow(details);
        ListView friendList = picker.findViewById(R.id.listview);
        waitForRows(friendList, 2);
        row(friendList, 0).findViewById(R.id.dis_frienditem).performClick();
        row(friendList, 1).findViewById(R.id.dis_frienditem).performClick();
        picker.getTitleBar().getRightTv().performClick();
        HttpWait.until(picker::isFinishing);
        details.findViewById(R.id.btn_group_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        HttpWait.until(details::isFinishing);
        // Amy is gone, and neither invitee was added, because approval holds them.
        assertEquals(Arrays.asList(me.uid, bob.uid, cat.uid, dan.uid, eve.uid, fay.uid), GroupFixtures.members(groupId));

        login(me);
        // Eight cells now: six members plus add and delete.
        GroupManageActivity again = openManage(groupId, 8);
        GridView invites = again.findViewById(R.id.group_manage_invites);
        waitForRows(invites, 2);
        // The pending invitations are listed with Hal at row 0 and Gus at row 1.
        assertEquals("Hal", text(row(invites, 0), R.id.tv_BeInvite));
        row(invites, 1).findViewById(R.id.bt_agree).performClick();
        HttpWait.until(() -> GroupFixtures.members(groupId).contains(gus.uid));
        // row() builds a fresh view from the adapter each time, so the refused state is read again
        // on every poll.
        row(invites, 0).findViewById(R.id.bt_refuse).performClick();
        HttpWait.until(() -> "已拒绝".equals(text(row(invites, 0), R.id.tv_over)));
        // Gus is appended last, and Hal, refused, never joins.
        assertEquals(Arrays.asList(me.uid, bob.uid, cat.uid, dan.uid, eve.uid, fay.uid, gus.uid), GroupFixtures.members(groupId));

        // Two more admins make five; a third is refused.
        GridView admins = again.findViewById(R.id.group_manage_admins);
        // Three admins are shown: Dan, Eve and Fay.
        waitForRows(admins, 3);
        again.findViewById(R.id.ll_group_set_admins).performClick();
        GroupMembersActivity members = (GroupMembersActivity) StartApp.follow(again);
        ListView memberList = members.findViewById(R.id.group_members_lv);
        assertEquals("Bob", text(row(memberList, 0), R.id.dis_friendname));
        // Ticking rows 0 and 1 brings the admins to five. Row 5 would make a sixth, so the toast
        // refuses it.
        row(memberList, 0).findViewById(R.id.dis_frienditem).performClick();
        row(memberList, 1).findViewById(R.id.dis_frienditem).performClick();
        row(memberList, 5).findViewById(R.id.dis_frienditem).performClick();
        assertEquals("最多只能添加5个管理员", ShadowToast.getTextOfLatestToast());
        members.getTitleBar().getRightTv().performClick();
        HttpWait.until(members::isFinishing);
        // The three earlier admins plus the two ticked ones give five.
        waitForRows(admins, 5);
        row(admins, 0).findViewById(R.id.groupSetMangerListDelete).performClick();
        waitForRows(admins, 4);
        // After row 0 is deleted, Cat heads the remaining four.
        assertEquals("Cat", text(row(admins, 0), R.id.groupSetMangerListName));

        again.findViewById(R.id.ll_group_exit_members).performClick();
        ExitGroupMembersActivity left = (ExitGroupMembersActivity) StartApp.follow(again);
        RecyclerView exits = left.findViewById(R.id.recycler_view);
        HttpWait.until(() -> exits.getAdapter().getItemCount() == 1);
        assertEquals("Amy", text(left, R.id.item_user_name_tv));
        // The reason shown for Amy is the resource for leaving on one's own, not the
        // removed-by-owner text that GroupMembersChangeTest checks.
        assertEquals(left.getString(R.string.active_exit_group_chat), text(left, R.id.item_nick_name_tv));
    }

    /** The management screen, from the group settings once their grid shows its cells. */
    private static GroupManageActivity openManage(String groupId, int cells) {
        // This launches the app again as the stored login, so it is the call to use after each
        // login switch.
        GroupChatDetailsAct details = openDetails(groupId, cells);
        details.findViewById(R.id.ll_group_managed).performClick();
        return (GroupManageActivity) StartApp.follow(details);
    }
}
