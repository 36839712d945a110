package com.evvetor.qingchat.login.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.util.ActivityStack;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * The login state: stores what a login returns, logs in to the IM service with the stored
 * uid and IM token, and sends the user back to the login screen when the session ends.
 */
public class LoginHelper {

    /** Stores the login result; password is what was sent (already encrypted), "" for none. */
    public static void saveLoginInfo(LoginBean bean, String password) {
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("uid", bean.uid);
        prefs.putString("token", bean.token);
        prefs.putString("im_token", bean.im_token);
        prefs.putString("phone", bean.phone);
        prefs.putString("nickname", bean.nickname);
        prefs.putString("headpic", bean.headpic);
        prefs.putString("sex", bean.sex);
        prefs.putString("qingtalk_num", bean.qingtalk_num);
        prefs.putString("set_pwd", bean.set_pwd);
        if (!TextUtils.isEmpty(password)) prefs.putString("password", password);
    }

    /** Logs in to the IM service with the stored values, then opens the main screen. */
    public static void autoLogin(final Activity activity, String uid, String imToken) {
        NimUIKit.login(new LoginInfo(uid, imToken), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                openMain(activity);
            }

            @Override
            public void onFailed(int code) {
                if (code == ResponseCode.RES_EPASSWORD) {
                    goToLogin(activity);
                } else {
                    openMain(activity);
                }
            }

            @Override
            public void onException(Throwable exception) {
                openMain(activity);
            }
        });
    }

    /** Tells the app it is logged in and opens the main screen in place of this one. */
    private static void openMain(Activity activity) {
        EventBus.getInstance().post("MT_App_Login", true);
        ActivityNavigator.startMainActivity(activity);
        activity.finish();
    }

    /** Logs in to the IM service again, staying on the current screen. */
    public static void login(final Activity activity, String uid, String imToken) {
        NimUIKit.login(new LoginInfo(uid, imToken), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
            }

            @Override
            public void onFailed(int code) {
                goToLogin(activity);
            }

            @Override
            public void onException(Throwable exception) {
                goToLogin(activity);
            }
        });
    }

    /** The session was ended by the server (code 100003): its message, then the login screen. */
    public static void onAuthFail(Activity activity, String message) {
        ToastUtil.showShort(message);
        goToLogin(activity);
    }

    /** Logged in on another device: its message, then the login screen. */
    public static void showKickout(Activity activity, String message) {
        ToastUtil.showLong(message);
        goToLogin(activity);
    }

    /**
     * Ends the session (the phone number stays for the next login), tells the session caches
     * (login event false) and opens the login screen.
     */
    public static void goToLogin(Activity activity) {
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        prefs.putString("token", "");
        prefs.putString("im_token", "");
        NIMClient.getService(AuthService.class).logout();
        EventBus.getInstance().post("MT_App_Login", false);
        ActivityStack.getInstance().finishAll();
        ActivityNavigator.startLoginActivity(activity);
    }
}
