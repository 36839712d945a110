package com.evvetor.qingchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aStoredLoginOpensTheFourTabsAndListsRecentChatsWithTheirUnreadCount() {
        StubStore.User friend = StubStore.get().newUser("13700000006");
        StubStore.User me = StoredLogin.store("13700000005");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "在吗", null);
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "晚上一起吃饭", null);

        MainActivity main = (MainActivity) StartApp.launch();
        assertEquals("消息", text(main.findViewById(R.id.main_tab_chat_tv)));
        assertEquals("通讯录", text(main.findViewById(R.id.main_tab_contacts)));
        assertEquals("发现", text(main.findViewById(R.id.main_tab_discover)));
        assertEquals("我", text(main.findViewById(R.id.main_tab_mine)));

        HttpWait.until(() -> main.findViewById(R.id.conversation_list_recycler_view) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.conversation_list_recycler_view);
        HttpWait.until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("晚上一起吃饭", text(row.findViewById(R.id.conversation_item_content_tv)));
        assertEquals("2", text(row.findViewById(R.id.conversation_item_unread_tv)));
        assertEquals("2", text(main.findViewById(R.id.main_tab_chat_unread)));
        assertTrue(main.findViewById(R.id.main_tab_chat_unread).isShown());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
