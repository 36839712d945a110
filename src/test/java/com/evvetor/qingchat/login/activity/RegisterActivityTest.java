/*
 * Tests registration from a fresh start. requestCode opens the register screen from the login
 * title bar, types a spaced phone number, asks for a code and waits for the sent toast. register
 * types a code and taps the button. A right code creates the user and logs in both locally and to
 * IM. A wrong code is refused, and no user is created.
 */
package com.evvetor.qingchat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.widget.CommTitle;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The digits-only form of the spaced number typed below; the stub keys its codes and users by
     * this form.
     */
    private static final String PHONE = "13912345678";

    /** From a fresh start, the login screen's title-bar "注册" opens the register screen; a code is asked for. */
    private RegisterActivity requestCode() {
        LoginActivity login = (LoginActivity) StartApp.launch();
        ((CommTitle) login.findViewById(R.id.login_title_layout)).getRightTv().performClick();
        RegisterActivity activity = (RegisterActivity) StartApp.follow(login);
        LoginActivityTest.assertOnScreen(activity, R.id.register_phone_number_et, R.id.register_code_et,
                R.id.register_get_code_tv, R.id.register_btn);
        ((EditText) activity.findViewById(R.id.register_phone_number_et)).setText("139 1234 5678");
        activity.findViewById(R.id.register_get_code_tv).performClick();
        // The code request is asynchronous; once the toast shows, the stub holds the code for
        // PHONE.
        HttpWait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private void register(RegisterActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.register_code_et)).setText(code);
        activity.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void registersWithTheSmsCodeAndOpensTheMainScreen() {
        RegisterActivity activity = requestCode();
        // Uses the exact code the stub sent.
        register(activity, StubStore.get().lastSmsCode(PHONE));

        HttpWait.until(activity::isFinishing);
        assertEquals("com.evvetor.qingchat.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The user record was created by the registration itself and is looked up by phone.
        StubStore.User user = StubStore.get().usersByPhone.get(PHONE);
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        assertEquals(user.uid, prefs.getString("uid", ""));
        assertEquals(user.token, prefs.getString("token", ""));
        assertEquals(user.im_token, prefs.getString("im_token", ""));
        // IM is logged in under the new user's uid.
        assertEquals(user.uid, NIMClient.getService(AuthService.class).getAccount());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        RegisterActivity activity = requestCode();
        // Chooses "000000", or "111111" when the real code is "000000", so the code always differs
        // from the real one.
        register(activity, "000000".equals(StubStore.get().lastSmsCode(PHONE)) ? "111111" : "000000");

        HttpWait.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused registration creates no account.
        assertFalse(StubStore.get().usersByPhone.containsKey(PHONE));
    }
}
