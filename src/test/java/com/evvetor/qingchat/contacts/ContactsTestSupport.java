package com.evvetor.qingchat.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.http.HttpClientFactory;

import stub.backend.StubStore;

/** Accounts on the stub backend, the app started as one of them on the contacts tab, and list rows. */
final class ContactsTestSupport {

    private ContactsTestSupport() {
    }

    static StubStore.User account(String phone, String nickname) {
        StubStore.User user = StubStore.get().newUser(phone);
        user.nickname = nickname;
        return user;
    }

    /** Stores the user's login as a finished login leaves it, starts the app and opens the contacts tab. */
    static MainActivity contactsTab(StubStore.User user) {
        // Answers still on their way to an earlier screen (an earlier session's) arrive first.
        HttpWait.until(() -> HttpClientFactory.getClient(false).dispatcher().runningCallsCount() == 0
                && HttpClientFactory.getClient(true).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        StubStore.get().newSession(user);
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", user.uid);
        prefs.putString("token", user.token);
        prefs.putString("im_token", user.im_token);
        prefs.putString("nickname", user.nickname);
        MainActivity main = (MainActivity) StartApp.launch();
        main.findViewById(R.id.main_tab_contacts).performClick();
        return main;
    }

    static RecyclerView contactList(Activity main) {
        return main.findViewById(R.id.contacts_fragment_recycler_view);
    }

    /** Taps a shortcut of the contacts list's header and returns the screen it opens. */
    static Activity tapHeader(MainActivity main, int id) {
        row(contactList(main), 0).findViewById(id).performClick();
        return StartApp.follow(main);
    }

    /** Lays out the list so that its rows exist as views. */
    static RecyclerView layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return layout(list, 4000).findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView rowText(RecyclerView list, int position, int id) {
        return (TextView) row(list, position).findViewById(id);
    }

    /** The names the contacts list shows, top to bottom. */
    static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            names.append(names.length() > 0 ? "," : "").append(rowText(list, i, R.id.item_name_tv).getText());
        }
        return names.toString();
    }
}
