package com.evvetor.qingchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.bean.Draft;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The cache outlives the test's app, as it outlives a login: closed as a logout closes it. */
    @After
    public void closeCache() {
        ChatCacheManager.getInstance().onMessage("MT_App_Login", false);
    }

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

        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void aSessionWithASavedDraftShowsTheDraftInTheList() throws Exception {
        StubStore.User friend = StubStore.get().newUser("13700000007");
        StubStore.User me = StoredLogin.store("13700000009");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "在吗", null);
        ChatCacheManager cache = ChatCacheManager.getInstance();
        cache.onMessage("MT_App_Login", true);
        Draft draft = new Draft();
        draft.sessionID = friend.uid;
        draft.sessionType = String.valueOf(SessionTypeEnum.P2P.getValue());
        draft.content = "晚上见";
        CountDownLatch saved = new CountDownLatch(1);
        cache.getChatService().saveDraft(draft, time -> saved.countDown());
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        MainActivity main = (MainActivity) StartApp.launch();
        HttpWait.until(() -> main.findViewById(R.id.conversation_item_content_tv) != null
                && "[草稿] 晚上见".equals(text(main.findViewById(R.id.conversation_item_content_tv))));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
