/*
 * Stand-in for WeChat sign-in (the WeChat app and its SDK, reached through Umeng), which can't
 * be had here. Sign-in services are never passed: authorize always answers "not authorised" and
 * never hands an openid or access token to the callback.
 */
package com.evvetor.qingchat.login.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.evvetor.qingchat.login.callback.AuthCallback;

public class WechatLoginHelper {

    public static void authorize(Activity activity, AuthCallback callback) {
        Toast.makeText(activity, "WeChat: not authorised", Toast.LENGTH_SHORT).show();
    }
}
