package com.evvetor.qingchat.chat.group;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.evvetor.qingchat.third.session.SessionHelper;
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
        return login(account(phone, nickname));
    }

    /** user's login stored, as a finished login leaves it. */
    static StubStore.User login(StubStore.User user) {
        return StoredLogin.store(user);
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

    /**
     * The app started, and the group's settings opened from its chat once their grid shows its cells
     * (the members, add, and delete for the owner or an admin).
     */
    static GroupChatDetailsAct openDetails(String groupId, int cells) {
        GroupChatDetailsAct details = details(teamChat(start(), groupId));
        waitForRows((GridView) details.findViewById(R.id.grid_view), cells);
        return details;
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
        presenter.attachView(new MvpContract.View() {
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

    /** The screen laid out on a phone's screen, so that the rows of its lists exist as views. */
    static View laidOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }

    /** The conversation list's rows. */
    static List<View> conversations(MainActivity main) {
        RecyclerView list = laidOut(main).findViewById(R.id.conversation_list_recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The names the conversation list shows, top to bottom. */
    static List<String> conversationNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (View row : conversations(main)) {
            names.add(((TextView) row.findViewById(R.id.conversation_item_name_tv)).getText().toString());
        }
        return names;
    }

    /** The text of the view the screen shows with that id (the first one, in a list). */
    static String text(Activity screen, int id) {
        return text(laidOut(screen), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title of a chat screen. */
    static String chatTitle(Activity chat) {
        ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** The text of the screen's title bar. */
    static String title(BaseFragmentActivity screen) {
        return ((TextView) screen.getTitleBar().findViewById(R.id.comm_title_tv)).getText().toString();
    }
}
