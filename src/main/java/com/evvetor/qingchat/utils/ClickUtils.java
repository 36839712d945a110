/*
 * Stateless helpers, except isFastClick, which keeps one static timestamp shared by every caller.
 */
package com.evvetor.qingchat.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Locale;

/**
 * Small view helpers: tap throttling, the soft keyboard, an installed-app check and duration formatting.
 */
public class ClickUtils {

    /**
     * Shared by all views, so an accepted tap on one view throttles taps on any other.
     */
    private static long lastClickTime = 0;

    /**
     * True when this tap comes less than intervalMs after the last accepted one.
     */
    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // Uses elapsedRealtime, which clock changes do not affect, and a rejected tap does not
        // move lastClickTime. With 500 ms and an accepted tap at 1000, a tap at 1300 is rejected
        // and one at 1600 is accepted.
        if (lastClickTime > 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showSoftInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The view must be focusable and focused before the input method will show for it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Seconds (e.g. "65.0") as minutes:seconds ("1:05").
     */
    public static String formatDuration(String seconds) {
        // The cast drops the fraction, so "65.9" becomes 65 and shows as "1:05". Minutes are not
        // capped: 3600 gives "60:00". Text that is not a number throws NumberFormatException.
        long total = (long) Double.parseDouble(seconds);
        return String.format(Locale.US, "%d:%02d", total / 60, total % 60);
    }
}
