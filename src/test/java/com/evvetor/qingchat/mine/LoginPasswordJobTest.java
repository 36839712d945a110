/*
 * Sets a login password from Settings using an SMS code read from the stub backend, then taps the
 * same Settings row again, which now leads to the change-password screen. A wrong old password
 * must leave the stored password unchanged and bring up a dialog offering a reset by SMS code. The
 * right old password must store the new one. Stored passwords are compared in the form that
 * encrypted builds, so that helper has to match what the app sends.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.utils.CryptoUtils;
import com.evvetor.qingchat.view.CommDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubStore;

/** Settings → account safety: set a login password with an SMS code, then change it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordJobTest {

    @Test
    public void setsALoginPasswordThenChangesItAndAWrongOldOneIsRefused() {
        StubStore.User user = MineStart.signIn("13700000001");
        SettingActivty settings = MineStart.settings();

        settings.findViewById(R.id.settingActivitySafeLayout).performClick();
        // With no password set yet, the row opens the setting screen; the second tap opens the
        // modify screen.
        LoginPwdSettingActivity set = MineStart.next(settings);
        set.findViewById(R.id.loginPwdSettingActivityBtnCode).performClick();
        // The code is issued asynchronously, and lastSmsCode stays null until the backend has one
        // for this phone.
        HttpWait.until(() -> StubStore.get().lastSmsCode(user.phone) != null);
        type(set, R.id.loginPwdSettingActivityEtCode, StubStore.get().lastSmsCode(user.phone));
        type(set, R.id.loginPwdSettingActivityEtPwd, "secret1");
        type(set, R.id.loginPwdSettingActivityEtPwdAgain, "secret1");
        set.findViewById(R.id.loginPwdSettingActivityBtnConfirm).performClick();
        HttpWait.until(set::isFinishing);
        // The backend keeps the encrypted form, so the plain password goes through encrypted
        // before the comparison.
        assertEquals(encrypted("secret1"), user.password);

        settings.findViewById(R.id.settingActivitySafeLayout).performClick();
        LoginPwdModifyActivity change = MineStart.next(settings);
        type(change, R.id.loginPwdModifyEtOldPwd, "wrong12");
        type(change, R.id.loginPwdModifyEtNewPwd, "secret2");
        type(change, R.id.loginPwdModifyEtNewPwdAgain, "secret2");
        change.findViewById(R.id.loginPwdModifyTxtConfirm).performClick();
        // The reply to the wrong old password comes over HTTP, so the test waits for the dialog
        // instead of checking once.
        HttpWait.until(() -> offer() != null);
        assertEquals("原密码错误，是否通过验证码重新设置？",
                ((TextView) offer().findViewById(R.id.comm_dialog_desc)).getText().toString());
        assertFalse(change.isFinishing());
        assertEquals(encrypted("secret1"), user.password);

        // Dismissing the dialog lets offer() return null again. The new-password fields still hold
        // secret2, so only the old password is retyped.
        offer().dismiss();
        type(change, R.id.loginPwdModifyEtOldPwd, "secret1");
        change.findViewById(R.id.loginPwdModifyTxtConfirm).performClick();
        HttpWait.until(change::isFinishing);
        assertEquals(encrypted("secret2"), user.password);
    }

    /** The dialog offering to set the password again with an SMS code. */
    private static Dialog offer() {
        // getShownDialogs can list dialogs that have since closed, so isShowing narrows it to an
        // open CommDialog; the first match is returned, or null if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    private static String encrypted(String password) {
        // The salt prefix goes before the plain password, and the result is encrypted with the
        // flag true; a different prefix or flag would break every password assertion.
        return CryptoUtils.encrypt("YOUR_PASSWORD_SALT" + password, true);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
