package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.friends;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Add a member and remove one from the group settings; the grid and the left-members screen follow. */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersChangeTest {

    @After
    public void settle() {
        GroupTestSupport.settle();
    }

    @Test
    public void addedMemberJoinsTheGridAndARemovedOneIsListedAsLeft() {
        StubStore.User amy = account("13800000031", "Amy");
        StubStore.User bob = account("13800000032", "Bob");
        StubStore.User dan = account("13800000033", "Dan");
        StubStore.User me = login("13800000030", "Me");
        friends(me, amy, bob, dan);
        String groupId = GroupFixtures.group("读书会", me, amy, bob);
        // Dan chatted with me before, so the app knows him from the start.
        ImCloud.sendMessage(dan.uid, me.uid, SessionTypeEnum.P2P, "你好", null);
        MainActivity main = start();
        GroupChatDetailsAct details = details(teamChat(main, groupId));
        GridView grid = details.findViewById(R.id.grid_view);
        waitForRows(grid, 5);

        tapCell(grid, 3);
        SelectFriendsActivity adding = (SelectFriendsActivity) StartApp.follow(details);
        ListView list = adding.findViewById(R.id.listview);
        waitForRows(list, 3);
        row(list, 2).findViewById(R.id.dis_frienditem).performClick();
        adding.getTitleBar().getRightTv().performClick();
        HttpWait.until(adding::isFinishing);
        waitForRows(grid, 6);
        assertEquals(Arrays.asList(me.uid, amy.uid, bob.uid, dan.uid), GroupFixtures.members(groupId));

        tapCell(grid, 5);
        SelectFriendsActivity removing = (SelectFriendsActivity) StartApp.follow(details);
        list = removing.findViewById(R.id.listview);
        waitForRows(list, 3);
        assertEquals("Bob", ((TextView) row(list, 1).findViewById(R.id.dis_friendname)).getText().toString());
        row(list, 1).findViewById(R.id.dis_frienditem).performClick();
        removing.getTitleBar().getRightTv().performClick();
        HttpWait.until(removing::isFinishing);
        waitForRows(grid, 5);
        assertEquals(Arrays.asList(me.uid, amy.uid, dan.uid), GroupFixtures.members(groupId));

        ExitGroupMembersActivity left = Robolectric.buildActivity(ExitGroupMembersActivity.class,
                new Intent().putExtra("group_id", groupId)).setup().get();
        RecyclerView exits = left.findViewById(R.id.recycler_view);
        HttpWait.until(() -> exits.getAdapter().getItemCount() == 1);
        exits.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        exits.layout(0, 0, 480, 800);
        View exit = exits.getChildAt(0);
        assertEquals("Bob", ((TextView) exit.findViewById(R.id.item_user_name_tv)).getText().toString());
        assertEquals("被群主Me", ((TextView) exit.findViewById(R.id.item_nick_name_tv)).getText().toString());
    }

    private static void tapCell(GridView grid, int position) {
        row(grid, position).findViewById(R.id.group_detail_item_portrait).performClick();
    }
}
