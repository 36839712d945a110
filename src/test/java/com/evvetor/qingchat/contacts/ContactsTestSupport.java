package com.evvetor.qingchat.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserPreferences2;

import stub.backend.StubStore;

/** Accounts on the stub backend, signing in as one of them, and the rows of a list. */
final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    static StubStore.User account(String phone, String nickname) {
        StubStore.User user = StubStore.get().newUser(phone);
        user.nickname = nickname;
        return user;
    }

    /** What a login leaves behind: the session's uid and token in the user prefs. */
    static void signIn(StubStore.User user) {
        StubStore.get().newSession(user);
        UserPreferences2 prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", user.uid);
        prefs.putString("token", user.token);
        prefs.putString("nickname", user.nickname);
    }

    /** Lays out the list so that its rows exist as views. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView rowText(RecyclerView list, int position, int id) {
        return (TextView) row(list, position).findViewById(id);
    }
}
