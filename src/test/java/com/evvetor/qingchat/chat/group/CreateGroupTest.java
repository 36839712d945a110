package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.friends;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.row;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.myGroups;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.chat.single.ChatSettingGridAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.ImCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Create a group: from a one-to-one chat, two more friends are picked; the group's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @After
    public void settle() {
        GroupTestSupport.settle();
    }

    @Test
    public void threeFriendsMakeAGroupThatIsAnImTeamAndOpensItsChat() {
        StubStore.User amy = account("13800000011", "Amy");
        StubStore.User bob = account("13800000012", "Bob");
        StubStore.User cat = account("13800000013", "Cat");
        StubStore.User me = login("13800000010", "Me");
        friends(me, amy, bob, cat);
        MainActivity main = start();

        SessionHelper.startP2PSession(main, amy.uid);
        Activity chat = StartApp.follow(main);
        ChatSettingGridAdapter grid = new ChatSettingGridAdapter(chat,
                Collections.singletonList(new Friend(amy.uid, amy.nickname, "")));
        grid.getView(1, null, new FrameLayout(chat)).findViewById(R.id.iv_avatar).performClick();
        SelectFriendsActivity picker = (SelectFriendsActivity) StartApp.follow(chat);

        ListView list = picker.findViewById(R.id.listview);
        waitForRows(list, 2);
        assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.dis_friendname)).getText().toString());
        row(list, 0).findViewById(R.id.dis_frienditem).performClick();
        row(list, 1).findViewById(R.id.dis_frienditem).performClick();
        picker.getTitleBar().getRightTv().performClick();
        Activity teamChat = StartApp.follow(picker);

        assertTrue(teamChat instanceof TeamMessageActivity);
        String groupId = teamChat.getIntent().getStringExtra("account");
        assertEquals(Arrays.asList(me.uid, bob.uid, cat.uid, amy.uid), GroupFixtures.members(groupId));
        assertTrue(ImCloud.teamsOf(amy.uid).containsKey(groupId));
        assertEquals(4097, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(groupId), myGroups());
    }
}
