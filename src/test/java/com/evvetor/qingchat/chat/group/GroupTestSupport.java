package com.evvetor.qingchat.chat.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.i.HttpHelper;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** Accounts and friends on the stub backend, the app started as one of them, and the group screens reached from a chat. */
final class GroupTestSupport {

    private GroupTestSupport() {
    }

    static StubStore.User account(String phone, String nickname) {
        StubStore.User user = StubStore.get().newUser(phone);
        user.nickname = nickname;
        return user;
    }

    /** me and each of others are friends. */
    static void friends(StubStore.User me, StubStore.User... others) {
        for (StubStore.User other : others) {
            FriendFixtures.friends(me, other);
        }
    }

    /** An account whose login is stored, as a finished login leaves it. */
    static StubStore.User login(String phone, String nickname) {
        // The app's end-of-session event: what an earlier test's session left cached is dropped.
        EventBus.getInstance().post("MT_App_Login", false);
        StubStore.User me = StoredLogin.store(phone);
        me.nickname = nickname;
        return me;
    }

    /** The app started from its launcher as the stored login, on the main screen. */
    static MainActivity start() {
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    /** The group's chat, opened from the main screen. */
    static Activity teamChat(Activity from, String groupId) {
        SessionHelper.startTeamSession(from, groupId);
        return StartApp.follow(from);
    }

    /** The group's settings, opened with the settings button of its chat's title bar. */
    static GroupChatDetailsAct details(Activity chat) {
        chat.findViewById(android.R.id.content).findViewWithTag("option1").performClick();
        return (GroupChatDetailsAct) StartApp.follow(chat);
    }

    /** The row at position as the list shows it (its listeners act on the adapter). */
    static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, new FrameLayout(list.getContext()));
    }

    static void waitForRows(AbsListView list, int count) {
        HttpWait.until(() -> {
            ListAdapter adapter = list.getAdapter();
            return adapter != null && adapter.getCount() == count;
        });
    }

    /** The ids of the groups the backend lists as the user's, read by the app's group list presenter. */
    static List<String> myGroups() {
        List<String> ids = new ArrayList<>();
        GroupListPresenter presenter = new GroupListPresenter();
        presenter.attachView(new MvpContract.View2() {
            @Override
            public void showLoading() {
            }

            @Override
            public void dismissLoading() {
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String tag, int code, Object data) {
                for (TeamListEntity team : ((DataEntity<List<TeamListEntity>>) data).data) {
                    ids.add(team.group_id);
                }
            }

            @Override
            public void onFailed(String tag, int code, Object data) {
            }
        });
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "1");
        params.put("length", "20");
        presenter.loadTeamList(UrlConfig.teamListUrl, params);
        HttpWait.until(() -> !ids.isEmpty());
        return ids;
    }

    /** Types text into the chat's input and sends it. */
    static void send(Activity chat, String text) {
        View root = chat.findViewById(android.R.id.content);
        ((EditText) root.findViewWithTag("input")).setText(text);
        root.findViewWithTag("send").performClick();
    }

    /** The IM service's recent contacts, newest first. */
    static List<RecentContact> recents() {
        List<RecentContact> result = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                result.addAll(recents);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The group chat's messages kept on this device. */
    static List<IMMessage> messages(String groupId) {
        List<IMMessage> result = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(groupId, SessionTypeEnum.Team, 0),
                QueryDirectionEnum.QUERY_OLD, 100, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                result.addAll(messages);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The text of the screen's title bar. */
    static String title(BaseFragmentActivity screen) {
        return ((TextView) screen.getTitleBar().findViewById(R.id.comm_title_tv)).getText().toString();
    }

    /** Lets the app's requests still under way finish here, so their answers do not land in the next test. */
    static void settle() {
        HttpWait.until(() -> idle(HttpHelper.getClient(false)) && idle(HttpHelper.getClient(true)));
    }

    private static boolean idle(OkHttpClient client) {
        return client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0;
    }
}
