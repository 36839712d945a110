/*
 * Gathers static helpers that the screens call directly. They cover a connectivity check,
 * permission checks and requests, phone and password validation with a toast for each rejection,
 * small EditText and WebView setup, the app's version name, and the display of failed responses. A
 * failed response reaches handleError either as a DataEntity or as a code and message. From there
 * the session-expired code goes to LoginHelper and any other message becomes a toast. No state is
 * kept, and each method works only on its arguments.
 */
package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.login.helper.LoginHelper;
import com.evvetor.qingchat.ui.toast.ToastUtil;

/**
 * Checks shared by the screens: network, permissions, input, and the display of a failed
 * request (code 100003 = the session expired: log in again; otherwise the server's message).
 */
public class ErrorHandler {

    public static final int AUTH_FAILED = 100003;

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise returns whether that network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void handleError(DataEntity entity, Context context) {
        // A null entity shows nothing; otherwise its result code and content go to the
        // three-argument overload.
        if (entity == null) return;
        handleError(context, entity.result, entity.content);
    }

    public static void handleError(Context context, int code, String content) {
        // The expired-session path needs an Activity; from any other Context, code 100003 falls
        // through to the toast branch like an ordinary error.
        if (code == AUTH_FAILED && context instanceof Activity) {
            LoginHelper.onAuthFail((Activity) context, content);
        } else if (!TextUtils.isEmpty(content)) {
            ToastUtil.showShort(content);
        }
    }

    public static void handleAuthFailure(Activity activity) {
        LoginHelper.onAuthFail(activity, activity.getString(R.string.login_expired));
    }

    /**
     * Stops at the first permission not yet granted; an empty array counts as all granted.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when all are granted; otherwise asks for them (the answer comes to onRequestPermissionsResult). */
    public static boolean checkPermissions(Activity activity, int requestCode, String[] permissions) {
        if (hasPermissions(activity, permissions)) return true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static boolean checkPermissions(Activity activity, String[] permissions) {
        // Uses request code 0, so the matching result callback must check for 0.
        return checkPermissions(activity, 0, permissions);
    }

    /**
     * An empty results array yields true.
     */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** The ids in the app's QR codes are encrypted with the app's message cipher. */
    public static String decryptId(String id) {
        return AesHelper.decrypt(id);
    }

    public static void configureInput(EditText input) {
        input.setSingleLine(true);
    }

    public static void focusInput(EditText input) {
        input.requestFocus();
        // Moving the cursor to the end lets typing continue after the existing text.
        input.setSelection(input.getText().length());
    }

    /** An 11-digit mobile number; otherwise a toast says why. */
    public static boolean checkPhone(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(context.getString(R.string.phone_empty));
            return false;
        }
        // Spaces are stripped before matching, so "138 0013 8000" becomes "13800138000" (a 1
        // followed by ten digits) and passes. A string of only spaces passes the empty check but
        // fails here with the invalid-number message.
        if (!phone.replace(" ", "").matches("1\\d{10}")) {
            ToastUtil.showShort(context.getString(R.string.phone_invalid));
            return false;
        }
        return true;
    }

    /** 6 to 16 characters; otherwise a toast says why. */
    public static boolean checkPassword(String password) {
        // Null is rejected with the same toast; length counts chars, so 5 fails while 6 and 16
        // both pass.
        if (password == null || password.length() < 6 || password.length() > 16) {
            ToastUtil.showShort(R.string.password_invalid);
            return false;
        }
        return true;
    }

    public static void setupWebView(WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that could not be read.
            return "";
        }
    }
}
