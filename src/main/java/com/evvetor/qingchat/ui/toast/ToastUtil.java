/*
 * Static helpers that show short or long toasts, optionally centred, all through one Context
 * stored by init. init must run before any show method, because every method passes the stored
 * context to Toast.makeText.
 */
package com.evvetor.qingchat.ui.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Set only through init and null until it runs.
     */
    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context;
    }

    /**
     * short Toast
     *
     * @param text 显示的内容
     */
    public static void showShort(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId must name a string resource, as the annotation requires.
     */
    public static void showShort(@StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * long Toast
     *
     * @param text 显示的内容
     */
    public static void showLong(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(@StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showCenterShort(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER , 0 , 0);
        toast.show();
    }

    public static void showCenterLong(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER , 0 , 0);
        toast.show();
    }

}
