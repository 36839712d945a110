package com.evvetor.qingchat.chat.group;

import static com.evvetor.qingchat.chat.group.GroupTestSupport.account;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.details;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.messages;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.recents;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.send;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.start;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.teamChat;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.title;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.login;
import static com.evvetor.qingchat.chat.group.GroupTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.third.helper.MuteHelpler;
import com.evvetor.qingchat.third.helper.StickHelpler;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.GroupFixtures;
import stub.backend.StubStore;

/** Group settings: the members, do-not-disturb on and off, stick to top, clear the chat history. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {

    @After
    public void settle() {
        GroupTestSupport.settle();
    }

    @Test
    public void membersAreShownAndTheSwitchesAndClearHistoryTakeEffect() {
        StubStore.User amy = account("13800000021", "Amy");
        StubStore.User bob = account("13800000022", "Bob");
        StubStore.User me = login("13800000020", "Me");
        String groupId = GroupFixtures.group("周末爬山", me, amy, bob);
        MainActivity main = start();
        Activity chat = teamChat(main, groupId);
        send(chat, "大家好");
        GroupChatDetailsAct details = details(chat);

        GridView grid = details.findViewById(R.id.grid_view);
        waitForRows(grid, 5);
        assertEquals("群聊信息(3)", title(details));

        details.findViewById(R.id.sw_btn_group_notfaction).performClick();
        HttpWait.until(() -> !MuteHelpler.getInstance().isGroupNotify(groupId));
        details.findViewById(R.id.sw_btn_group_notfaction).performClick();
        HttpWait.until(() -> MuteHelpler.getInstance().isGroupNotify(groupId));

        ImCloud.sendMessage(amy.uid, me.uid, SessionTypeEnum.P2P, "在吗", null);
        details.findViewById(R.id.sw_btn_group_top).performClick();
        HttpWait.until(() -> {
            List<RecentContact> recents = recents();
            StickHelpler.sortRecentContacts(recents);
            return recents.size() == 2 && recents.get(0).getContactId().equals(groupId) && StickHelpler.isStick(recents.get(0));
        });

        assertFalse(messages(groupId).isEmpty());
        details.findViewById(R.id.ll_group_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        assertTrue(messages(groupId).isEmpty());
    }
}
