/*
 * Covers the login screen from a fresh start. It tests SMS-code login with a wrong code tried
 * first, password login through its own screen, and the WeChat button. assertOnScreen is also used
 * by RegisterActivityTest.
 */
package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Each view lies inside the screen, not pushed below its edge. */
    static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            // getGlobalVisibleRect returns false when no part of the view is visible. The view's
            // resource entry name becomes the failure message.
            assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void freshStartLogsInWithAnSmsCodeAWrongOneRefusedAndOpensTheMainScreen() {
        // The user exists in the stub before launch, so the code login finds an account.
        StubStore.User user = StubStore.get().newUser("13700000000");
        Activity login = StartApp.launch();
        assertTrue(login instanceof LoginActivity);
        assertOnScreen(login, R.id.login_phone_et, R.id.login_code_et, R.id.login_get_code_tv, R.id.login_btn,
                R.id.login_password_tv, R.id.login_wechat_tv);

        ((EditText) login.findViewById(R.id.login_phone_et)).setText("137 0000 0000");
        // The number was typed with spaces, yet the code is recorded under the digits-only number,
        // so the screen strips the spaces.
        login.findViewById(R.id.login_get_code_tv).performClick();
        // The code is requested in the background, so the test waits until the stub has recorded
        // one.
        HttpWait.until(() -> StubStore.get().lastSmsCode("13700000000") != null);
        String code = StubStore.get().lastSmsCode("13700000000");
        ((EditText) login.findViewById(R.id.login_code_et)).setText("000000".equals(code) ? "111111" : "000000");
        // The code just typed is "000000", or "111111" when the real code is "000000", so it
        // always differs from the real one.
        login.findViewById(R.id.login_btn).performClick();
        HttpWait.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_code_et)).setText(code);
        login.findViewById(R.id.login_btn).performClick();

        // After the right code, the main screen opens and the prefs hold the stub user's uid and
        // im_token.
        assertTrue(StartApp.follow(login) instanceof MainActivity);
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        assertEquals(user.uid, prefs.getString("uid", ""));
        assertEquals(user.im_token, prefs.getString("im_token", ""));
    }

    @Test
    public void passwordLoginFromTheLoginScreenRefusesAWrongPasswordThenLogsIn() {
        StubStore.User user = StubStore.get().newUser("13700000010");
        // The stored password is CryptoUtils.encrypt of the salt string followed by the plain
        // text, so "secret1" matches and "secret2" does not.
        user.password = CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1", true);
        Activity login = StartApp.launch();
        login.findViewById(R.id.login_password_tv).performClick();
        Activity password = StartApp.follow(login);
        assertTrue(password instanceof LoginPasswordActivity);
        assertOnScreen(password, R.id.login_pwd_phone_et, R.id.login_pwd_password_et, R.id.login_pwd_btn);

        ((EditText) password.findViewById(R.id.login_pwd_phone_et)).setText("13700000010");
        ((EditText) password.findViewById(R.id.login_pwd_password_et)).setText("secret2");
        password.findViewById(R.id.login_pwd_btn).performClick();
        // The wrong password is refused with the server's message, shown as a toast.
        HttpWait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(password.isFinishing());

        ((EditText) password.findViewById(R.id.login_pwd_password_et)).setText("secret1");
        password.findViewById(R.id.login_pwd_btn).performClick();
        assertTrue(StartApp.follow(password) instanceof MainActivity);
    }

    @Test
    public void theWeChatButtonEndsAtTheSignInRefusal() {
        Activity login = StartApp.launch();
        login.findViewById(R.id.login_wechat_tv).performClick();
        // The refusal toast appears at once, and the app stays on the login screen.
        assertEquals("WeChat: not authorised", ShadowToast.getTextOfLatestToast());
        assertTrue(StartApp.follow(login) instanceof LoginActivity);
    }
}
