package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.login.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Map;

import okhttp3.Call;
import stub.backend.StubStore;

/** What the share tests do as the user: log in from the start, hand the start screen an intent, tap rows. */
final class AppUser {

    /** A registered user logs in with an SMS code from the app's start and reaches the main screen. */
    static Activity logIn(StubStore.User user) {
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(user.phone);
        login.findViewById(R.id.login_get_code_tv).performClick();
        HttpWait.until(() -> StubStore.get().lastSmsCode(user.phone) != null);
        ((EditText) login.findViewById(R.id.login_code_et)).setText(StubStore.get().lastSmsCode(user.phone));
        login.findViewById(R.id.login_btn).performClick();
        Activity main = StartApp.follow(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Another app (or a link) starts QingChat with this intent; the screen it leads to. */
    static Activity startWith(Intent intent) {
        return StartApp.follow(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /** Taps the list row whose name is shown as name. */
    static void tapRow(Activity screen, int listId, String name) {
        RecyclerView list = screen.findViewById(listId);
        HttpWait.until(() -> row(list, name) != null);
        row(list, name).performClick();
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView nameView = item.findViewById(R.id.item_name_tv);
            if (nameView == null) {
                nameView = item.findViewById(R.id.teamlist_item_name_tv);
            }
            if (name.contentEquals(nameView.getText())) {
                View container = item.findViewById(R.id.item_container_rl);
                return container != null ? container : item.findViewById(R.id.teamlist_item_container_rl);
            }
        }
        return null;
    }

    /** Taps the confirm button of the confirm dialog once it is on screen. */
    static void confirm() {
        HttpWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
    }

    /** The share's "done" toast, and the share screens close a moment later. */
    static void sharedAndClosed(Activity screen) {
        HttpWait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) || "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
    }

    /** The user's session does this on the backend (what another screen of the app would post). */
    static void post(String url, Map<String, String> params) {
        boolean[] done = {false};
        HttpRequestHelper.post(url, params, new ObjectCallback<Object>() {
            @Override
            public void onAfter() {
                done[0] = true;
            }
        });
        HttpWait.until(() -> done[0]);
    }
}
