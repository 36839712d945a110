/*
 * Starts the password screen directly and logs in with a stub user's phone and the password
 * "secret1", stored in the same encrypted form as in LoginActivityTest. It checks that the screen
 * finishes, MainActivity is started, and the session token is saved to the user-info prefs.
 */
package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordActivityTest {

    @Test
    public void logsInWithPhoneAndPasswordAndOpensTheMainScreen() {
        StubStore.User user = StubStore.get().newUser("13600000000");
        user.password = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1", true);
        LoginPasswordActivity activity = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.login_pwd_phone_et)).setText("13600000000");
        ((EditText) activity.findViewById(R.id.login_pwd_password_et)).setText("secret1");
        activity.findViewById(R.id.login_pwd_btn).performClick();

        // Login completes in the background, so the test waits for the screen to finish.
        HttpWait.until(activity::isFinishing);
        assertEquals("com.evvetor.qingchat.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved token must equal the one the stub issued to this user.
        assertEquals(user.token, PreferenceHub.getInstance().getUserInfoPrefs().getString("token", ""));
    }
}
