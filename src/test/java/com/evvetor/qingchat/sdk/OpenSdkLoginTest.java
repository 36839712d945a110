/*
 * Plays a calling app against the open-SDK login screen. The setup registers a user, a demo app
 * and a broadcast receiver for the SDK action, then opens the login screen with the caller's
 * extras and waits for its login button. A correct password sends the caller a success broadcast
 * and closes the screen, and a second request from the now logged-in user is authorized with one
 * tap. A wrong password gets a toast and no broadcast.
 */
package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.opensdk.qingchat.utils.ReceiveCNBrocastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.OpenSdkEndpoints;
import stub.backend.StubStore;

/** Another app asks QingChat to log its user in and gets the authorization back by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkLoginTest {

    /**
     * Receiver registered in place of the calling app; its received list gathers the answer
     * broadcasts in arrival order, so a second request's answer lands at index 1.
     */
    private final ReceiveCNBrocastReceiver callerApp = new ReceiveCNBrocastReceiver();
    private QCOpenLoginSdkActivity login;
    private Intent ask;

    @Before
    public void callerAsksForLogin() throws Exception {
        FreshStart.reset();
        StubStore.User user = StubStore.get().newUser("13700000000");
        // The password is kept in the salted, encrypted form the login accepts, so secret1
        // succeeds and the test's other password is refused.
        user.password = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1", true);
        // The app id and secret match the extras of the ask intent, and the package name is the
        // one the answer broadcast must be addressed to.
        StubStore.get().area(OpenSdkEndpoints.OpenApps.class).register("demo_app", "demo_secret", "Demo", "", "com.demo.app");
        RuntimeEnvironment.getApplication().registerReceiver(callerApp, new IntentFilter("com.opensdk.qingchat"));

        // fromType 20001 must come back unchanged in the answer.
        ask = new Intent().setClassName("com.evvetor.qingchat", "com.evvetor.qingchat.sdk.QCOpenLoginSdkActivity")
                .putExtra("appid", "demo_app").putExtra("appSecret", "demo_secret")
                .putExtra("doTaskType", "cnLogin").putExtra("fromType", 20001);
        login = Robolectric.buildActivity(QCOpenLoginSdkActivity.class, ask).setup().get();
        // Waits until the login button is visible before any test types into the form.
        HttpWait.until(() -> login.findViewById(R.id.sdk_tv_login).getVisibility() == View.VISIBLE);
    }

    private void logIn(String password) {
        ((EditText) login.findViewById(R.id.phone_dn)).setText("13700000000");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.sdk_tv_login).performClick();
    }

    @Test
    public void userLogsInAndTheCallingAppReceivesTheAuthorization() {
        logIn("secret1");

        HttpWait.until(() -> !callerApp.received.isEmpty());
        Intent answer = callerApp.received.get(0);
        assertEquals("com.demo.app", answer.getComponent().getPackageName());
        assertEquals("onSuccess", answer.getStringExtra("status"));
        assertEquals(20001, answer.getIntExtra("fromType", 0));
        assertFalse(answer.getStringExtra("accessToken").isEmpty());
        assertFalse(answer.getStringExtra("openId").isEmpty());
        assertTrue(login.isFinishing());

        // asked again, the logged-in user authorizes with one tap
        QCOpenLoginSdkActivity again = Robolectric.buildActivity(QCOpenLoginSdkActivity.class, ask).setup().get();
        HttpWait.until(() -> again.findViewById(R.id.sdk_auth).getVisibility() == View.VISIBLE);
        // Runs the main looper's posted work across a simulated second before the one-tap
        // authorization is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        again.findViewById(R.id.sdk_tv_login).performClick();
        // The second authorization arrives as a new broadcast, so the list grows to two.
        HttpWait.until(() -> callerApp.received.size() == 2);
        assertEquals("onSuccess", callerApp.received.get(1).getStringExtra("status"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("wrong");

        HttpWait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(callerApp.received.isEmpty());
        assertFalse(login.isFinishing());
    }
}
