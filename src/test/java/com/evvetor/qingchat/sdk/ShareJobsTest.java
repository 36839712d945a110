/*
 * Robolectric tests that drive the share screens through the app against a stub backend: plain
 * text from another app sent to a recent chat, an image file sent to a friend picked from the
 * friends list, and a chat image forwarded to two friends so that a new group receives it. Each
 * test starts from loggedIn, which calls FreshStart.reset, creates two stub users with the
 * friend's added_friend_whether_validate set to "0", and logs in as the first user. The result of
 * each flow is read back with lastMessageIn, which asks the IM SDK for the newest message of the
 * target session.
 */
package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.activity.ShareActivity;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stub.backend.StubStore;

/** Sharing into QingChat from other apps (text to a recent chat, an image to a friend) and forwarding a chat image. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * A JUnit TemporaryFolder rule, so the folder is created before each test and deleted after
     * it; the tests put the files they share in here.
     */
    @Rule
    public TemporaryFolder otherApp = new TemporaryFolder();

    private StubStore.User me;
    private StubStore.User friend;

    private Activity main;

    @Before
    public void loggedIn() throws Exception {
        FreshStart.reset();
        me = StubStore.get().newUser("13800000001");
        friend = StubStore.get().newUser("13800000002");
        friend.added_friend_whether_validate = "0";
        main = AppUser.logIn(me);
    }

    /** The newest message of my chat with account. */
    static IMMessage lastMessageIn(String sessionId, SessionTypeEnum type) {
        // The SDK answers through a callback, and anonymous classes can only capture effectively
        // final locals, so the answer is put into this list and the wait below checks the list.
        List<List<IMMessage>> found = new ArrayList<>();
        // An empty message with time 0 serves as the query anchor; QUERY_OLD with a limit of 1
        // asks for a single message.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, type, 0),
                QueryDirectionEnum.QUERY_OLD, 1, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                found.add(messages);
            }
        });
        HttpWait.until(() -> !found.isEmpty());
        // Returns null when the SDK answers with an empty list, so a caller's getMsgType would
        // then throw a NullPointerException.
        return found.get(0).isEmpty() ? null : found.get(0).get(0);
    }

    @Test
    public void textFromAnotherAppGoesToARecentChat() {
        // The friend sends first so that a chat with the friend exists for the share screen to
        // offer as a recent chat.
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "hi", null);
        // the conversation list has the partner's profile fetched into the cache: chats show their name
        HttpWait.until(() -> ChatCacheManager.getInstance().getFriend(friend.uid) != null);

        // The ACTION_SEND text intent stands in for another app's share; the assertion expects the
        // app to land on ShareActivity.
        Activity share = AppUser.startWith(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at this"));
        assertTrue(share instanceof ShareActivity);
        AppUser.tapRow(share, R.id.share_recycler_view, friend.nickname);
        AppUser.confirm();

        AppUser.sharedAndClosed(share);
        // The message is stored encrypted, so its content is passed through AesHelper.decrypt
        // before it is compared with the shared text.
        IMMessage sent = lastMessageIn(friend.uid, SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.text, sent.getMsgType());
        assertEquals("look at this", AesHelper.decrypt(sent.getContent()));
    }

    @Test
    public void imageFromAnotherAppGoesToAFriend() throws Exception {
        // Unlike the text test, no chat with the friend exists here; adding the friend through the
        // backend lets the list opened by share_create_chat_tv show them.
        AppUser.post(UrlConfig.ADD_FRIEND, new HashMap<>(Collections.singletonMap("to_uid", friend.uid)));
        File picture = otherApp.newFile("holiday.png");
        // The file stays empty; the test checks only the type of the message that gets sent.
        new FileOutputStream(picture).close();

        Activity share = AppUser.startWith(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        share.findViewById(R.id.share_create_chat_tv).performClick();
        Activity friends = StartApp.follow(share);
        AppUser.tapRow(friends, R.id.share_recycler_view, friend.nickname);
        friends.findViewById(R.id.comm_right_tv).performClick();
        AppUser.confirm();

        AppUser.sharedAndClosed(friends);
        IMMessage sent = lastMessageIn(friend.uid, SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
    }

    @Test
    public void aChatImageForwardedToTwoFriendsGoesToTheirNewGroup() throws Exception {
        StubStore.User second = StubStore.get().newUser("13800000003");
        second.added_friend_whether_validate = "0";
        AppUser.post(UrlConfig.ADD_FRIEND, new HashMap<>(Collections.singletonMap("to_uid", friend.uid)));
        AppUser.post(UrlConfig.ADD_FRIEND, new HashMap<>(Collections.singletonMap("to_uid", second.uid)));
        // The image is sent into the chat with the friend first, so the forwarded message is one
        // that already exists in a session.
        IMMessage picture = MessageBuilder.createImageMessage(friend.uid, SessionTypeEnum.P2P, otherApp.newFile("cat.png"));
        NIMClient.getService(MsgService.class).sendMessage(picture, false);

        // The image viewer's "forward": the share screens with the chat's message.
        ShareBean forward = new ShareBean();
        forward.enterType = "FORWARDING";
        forward.imMessage = picture;
        ActivityNavigator.startShareActivity(main, forward);
        Activity share = StartApp.follow(main);
        share.findViewById(R.id.share_create_chat_tv).performClick();
        Activity friends = StartApp.follow(share);
        AppUser.tapRow(friends, R.id.share_recycler_view, friend.nickname);
        AppUser.tapRow(friends, R.id.share_recycler_view, second.nickname);
        friends.findViewById(R.id.comm_right_tv).performClick();
        AppUser.confirm();

        AppUser.sharedAndClosed(friends);
        // Takes the first team id of me; this test creates no other team, so it is the one the
        // forward created.
        String group = ImCloud.teamsOf(me.uid).keySet().iterator().next();
        IMMessage sent = lastMessageIn(group, SessionTypeEnum.Team);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
    }
}
