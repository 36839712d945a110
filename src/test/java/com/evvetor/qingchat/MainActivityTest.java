/*
 * End-to-end Robolectric tests of the main screen. Each test registers a friend through StubStore
 * and stores a login, sends backend messages with ImCloud, then starts the app with
 * StartApp.launch. The stored login makes the app settle on MainActivity. Because backend answers
 * arrive asynchronously, every check of the conversation list goes through HttpWait.until, which
 * keeps running the main looper. Chat screens are not started by Robolectric: openChat builds them
 * from the recorded intent, and back runs their teardown.
 */
package com.evvetor.qingchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // The friend is registered before the login is stored, so the messages come from an
        // account that already exists.
        StubStore.User friend = StubStore.get().newUser("13700000006");
        StubStore.User me = StoredLogin.store("13700000005");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "在吗", null);
        // Both messages come from one sender, so the list shows one row with 2 unread and the
        // latest text.
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "晚上一起吃饭", null);

        // The cast holds only if the app, thanks to the stored login, settles on the main screen
        // rather than the login flow.
        MainActivity main = (MainActivity) StartApp.launch();
        assertEquals("消息", text(main.findViewById(R.id.main_tab_chat_tv)));
        assertEquals("通讯录", text(main.findViewById(R.id.main_tab_contacts)));
        assertEquals("发现", text(main.findViewById(R.id.main_tab_discover)));
        assertEquals("我", text(main.findViewById(R.id.main_tab_mine)));

        // The list belongs to the chats tab and appears only after the main looper has run, so its
        // lookup is waited for as well.
        HttpWait.until(() -> main.findViewById(R.id.conversation_list_recycler_view) != null);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.conversation_list_recycler_view);
        HttpWait.until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("晚上一起吃饭", text(row.findViewById(R.id.conversation_item_content_tv)));
        assertEquals("2", text(row.findViewById(R.id.conversation_item_unread_tv)));
        // With a single conversation, the tab badge and the row both show 2.
        assertEquals("2", text(main.findViewById(R.id.main_tab_chat_unread)));
        assertTrue(main.findViewById(R.id.main_tab_chat_unread).isShown());

        // Robolectric records the started intent instead of starting the activity, and the
        // recorded intent is what is read back here.
        row.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void textLeftTypedInAChatIsItsDraftUntilSent() {
        StubStore.User friend = StubStore.get().newUser("13700000007");
        StubStore.User me = StoredLogin.store("13700000009");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "在吗", null);
        MainActivity main = (MainActivity) StartApp.launch();

        ActivityController<P2PMessageActivity> chat = openChat(main);
        input(chat).setText("晚上见");
        back(chat);
        // After the screen is torn down with text left in the input, the row shows that text
        // prefixed with "[草稿] ".
        HttpWait.until(() -> "[草稿] 晚上见".equals(text(main.findViewById(R.id.conversation_item_content_tv))));

        chat = openChat(main);
        EditText input = input(chat);
        // The draft is put back into the input asynchronously when the chat is reopened.
        HttpWait.until(() -> "晚上见".equals(input.getText().toString()));
        // Sending clears the draft, so after leaving the chat the row shows the plain sent text
        // without the prefix.
        chat.get().findViewById(android.R.id.content).findViewWithTag("send").performClick();
        back(chat);
        HttpWait.until(() -> "晚上见".equals(text(main.findViewById(R.id.conversation_item_content_tv))));
    }

    /** Taps the first recent chat and shows the chat screen it opens. */
    private static ActivityController<P2PMessageActivity> openChat(MainActivity main) {
        // The tap waits until the list exists and holds exactly one row, which is the only
        // conversation in these tests.
        HttpWait.until(() -> main.findViewById(R.id.conversation_list_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.conversation_list_recycler_view)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.conversation_list_recycler_view)).getChildAt(0).performClick();
        // The chat screen is built from the intent the tap recorded, and setup carries it through
        // create, start and resume.
        return Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static EditText input(ActivityController<P2PMessageActivity> chat) {
        // The chat's input and send button are found by view tag under the content view.
        return chat.get().findViewById(android.R.id.content).findViewWithTag("input");
    }

    /** The back key: the screen finishes and the system pauses, stops and destroys it. */
    private static void back(ActivityController<P2PMessageActivity> chat) {
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
