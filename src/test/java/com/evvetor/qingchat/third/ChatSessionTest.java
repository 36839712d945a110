/*
 * Robolectric tests of chat sessions run end to end with a stored login and a stub backend: two
 * encrypted texts read as typed in both users' chats and conversation lists, assistant broadcasts
 * with malformed ones dropped, a team icon update filtered out of a group chat, and a restart with
 * a right and then a wrong IM token. Each test stores a login, launches the app through StartApp,
 * and works the screens by finding views by id, tag or type. The static helpers measure and lay
 * out each RecyclerView at a fixed 1080×1920 before reading its children, because a RecyclerView
 * that was never laid out has no child views. conversation and sender are public because
 * ChatExtrasTest reuses them, and closeCache runs after every test because ChatCacheManager is a
 * singleton.
 */
package com.evvetor.qingchat.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.login.activity.LoginActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    /** The cache outlives the test's app, as it outlives a login: closed as a logout closes it. */
    @After
    public void closeCache() {
        ChatCacheManager.getInstance().onMessage("MT_App_Login", false);
    }

    @Test
    public void twoTextsToAFriendTravelEncryptedAndReadAsTypedInBothChatsAndConversationLists() {
        StubStore.User me = StoredLogin.store("13700000001");
        StubStore.User friend = StubStore.get().newUser("13700000002");
        friend.nickname = "Alice";
        FriendFixtures.friends(me, friend);
        FriendFixtures.remark(me, friend, "小艾");
        MainActivity main = (MainActivity) StartApp.launch();

        // Sorted by the remark: after the assistant.
        Activity chat = openFromContacts(main, 4, 2);
        assertTrue(chat instanceof P2PMessageActivity);
        // Titled with the name the conversation list shows (remark first), once the backend answered.
        HttpWait.until(() -> "小艾".equals(title(chat)));
        send(chat, "早上好");
        send(chat, "在吗");

        // The rows show the plain text even though the messages travel encrypted.
        assertEquals(Arrays.asList("早上好", "在吗"), rowTexts(chat));
        chat.onBackPressed();
        main.findViewById(R.id.main_tab_chat).performClick();
        // The partner's name arrives from the backend after the row is first shown.
        HttpWait.until(() -> "小艾".equals(text(conversation(main, 0), R.id.conversation_item_name_tv)));
        assertEquals("在吗", text(conversation(main, 0), R.id.conversation_item_content_tv));

        // Replaces the stored login, so the next launch runs as the friend and reads the same two
        // messages from the other side.
        StoredLogin.store(friend);
        MainActivity friendsMain = (MainActivity) StartApp.launch();
        friendsMain.findViewById(R.id.main_tab_chat).performClick();
        assertEquals("在吗", text(conversation(friendsMain, 0), R.id.conversation_item_content_tv));
        conversation(friendsMain, 0).performClick();
        Activity friendsChat = StartApp.follow(friendsMain);
        assertEquals(Arrays.asList("早上好", "在吗"), rowTexts(friendsChat));
        // what the server delivered: the app's cipher text
        RecyclerView list = find((ViewGroup) friendsChat.findViewById(android.R.id.content), RecyclerView.class);
        // The adapter's first message still holds the cipher text while its row shows the plain
        // text, so decryption happens when the message is displayed.
        assertEquals(AesHelper.encrypt("早上好"), ((BaseMultiItemFetchLoadAdapter) list.getAdapter()).getData().get(0).getContent());
    }

    @Test
    public void assistantBroadcastIsShownInSessionOneAndMalformedOnesAreDropped() {
        StoredLogin.store("13700000003");
        MainActivity main = (MainActivity) StartApp.launch();

        // Only the first broadcast is whole JSON: the second is cut short and the third is not
        // JSON at all; the single row asserted below shows that both bad ones are dropped without
        // breaking the session.
        ImCloud.broadcast("{\"title\":\"系统通知\",\"create_time\":\"2024-05-01 10:00\",\"message\":\"欢迎使用\"}");
        ImCloud.broadcast("{\"title\":");
        ImCloud.broadcast("不是JSON");
        Activity chat = openFromContacts(main, 3, 1);
        // The assistant's chat is session one: it is opened with the account extra "1".
        assertEquals("1", chat.getIntent().getStringExtra("account"));
        // Titled and listed under the assistant's name as the contacts list shows it.
        HttpWait.until(() -> "青聊小助手".equals(title(chat)));

        List<View> rows = rows(chat);
        assertEquals(1, rows.size());
        assertEquals("系统通知", text(rows.get(0), R.id.assistant_item_name));
        assertEquals("2024-05-01 10:00", text(rows.get(0), R.id.assistant_item_time));
        assertEquals("欢迎使用", text(rows.get(0), R.id.assistant_item_content));
        assertEquals(View.GONE, find((ViewGroup) rows.get(0), ProgressBar.class).getVisibility());
        // rows(chat) is called inside the condition, not the list read above, so each check sees
        // the rows as laid out after the latest update.
        HttpWait.until(() -> "青聊小助手".equals(sender(rows(chat).get(0))));
        chat.onBackPressed();
        main.findViewById(R.id.main_tab_chat).performClick();
        HttpWait.until(() -> "青聊小助手".equals(text(conversation(main, 0), R.id.conversation_item_name_tv)));
    }

    @Test
    public void teamUpdateChangingTheIconIsFilteredOtherMessagesPass() {
        StubStore.User me = StoredLogin.store("13700000004");
        StubStore.User owner = StubStore.get().newUser("13700000005");
        String team = FriendFixtures.savedGroup("周末爬山", owner, me);
        MainActivity main = (MainActivity) StartApp.launch();

        // Two team updates, first the icon and then the name, followed by a text; the expected
        // rows are one notification and the text, so the icon change produces no row at all.
        ImCloud.updateTeam(team, owner.uid, Collections.<TeamFieldEnum, Object>singletonMap(TeamFieldEnum.ICON, "http://img/new.png"));
        ImCloud.updateTeam(team, owner.uid, Collections.<TeamFieldEnum, Object>singletonMap(TeamFieldEnum.Name, "周末徒步"));
        ImCloud.sendMessage(owner.uid, team, SessionTypeEnum.Team, "周六八点集合", null);
        conversation(main, 0).performClick();
        Activity chat = StartApp.follow(main);

        assertTrue(chat instanceof TeamMessageActivity);
        // The single "[notification]" row is the name change.
        assertEquals(Arrays.asList("[notification]", "周六八点集合"), rowTexts(chat));
        // a member who is no friend is named as the backend names them
        HttpWait.until(() -> owner.nickname.equals(sender(rows(chat).get(1))));
    }

    @Test
    public void restartLogsInToImWithTheStoredTokenAndAWrongTokenIsRefused() {
        StubStore.User user = StoredLogin.store("13700000006");
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        assertTrue(StartApp.launch() instanceof MainActivity);

        // The stored token is corrupted with a "not-" prefix; the relaunch is expected to land on
        // LoginActivity and to leave im_token as an empty string.
        prefs.putString("im_token", "not-" + user.im_token);
        assertTrue(StartApp.launch() instanceof LoginActivity);
        assertEquals("", prefs.getString("im_token", ""));
    }

    /** Opens the contacts tab and taps the row at position once the list has count rows (header and footer included). */
    private static Activity openFromContacts(MainActivity main, int count, int position) {
        main.findViewById(R.id.main_tab_contacts).performClick();
        RecyclerView contacts = main.findViewById(R.id.contacts_fragment_recycler_view);
        HttpWait.until(() -> contacts.getAdapter().getItemCount() == count);
        // Without a layout, findViewHolderForAdapterPosition would return null for the row being
        // tapped.
        layout(contacts);
        contacts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_container_rl).performClick();
        return StartApp.follow(main);
    }

    /** The conversation list's row at position, once the list shows it. */
    public static View conversation(MainActivity main, int position) {
        RecyclerView conversations = main.findViewById(R.id.conversation_list_recycler_view);
        // The condition asks for more rows than position, so position 0 needs at least one row and
        // position 2 needs three.
        HttpWait.until(() -> conversations.getAdapter().getItemCount() > position);
        return layout(conversations).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The name a chat row shows for its sender. */
    public static String sender(View row) {
        // In these rows the view tagged "avatar" is a TextView carrying the sender's name.
        return ((TextView) row.findViewWithTag("avatar")).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The session screen's title (its first text). */
    private static String title(Activity chat) {
        // find searches depth first, so the title is the first TextView met in that order under
        // the content view.
        return find((ViewGroup) chat.findViewById(android.R.id.content), TextView.class).getText().toString();
    }

    private static void send(Activity chat, String text) {
        View root = chat.findViewById(android.R.id.content);
        ((EditText) root.findViewWithTag("input")).setText(text);
        root.findViewWithTag("send").performClick();
    }

    private static List<View> rows(Activity chat) {
        StartApp.follow(chat);
        RecyclerView list = layout(find((ViewGroup) chat.findViewById(android.R.id.content), RecyclerView.class));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static RecyclerView layout(RecyclerView list) {
        // Both measure specs are EXACTLY, so the list takes exactly 1080×1920 and builds only the
        // rows that fit within that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> rowTexts(Activity chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat)) {
            // The last child of a row is taken as its content, and the first TextView inside it as
            // the row's text.
            ViewGroup content = (ViewGroup) ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
            texts.add(find(content, TextView.class).getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search in pre-order: a child is tested before its descendants, and an earlier
     * sibling's whole subtree before any later sibling; returns null when no view of the type
     * exists.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
