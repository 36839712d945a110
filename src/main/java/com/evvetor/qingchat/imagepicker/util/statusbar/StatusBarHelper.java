/*
 * Sets one activity's status bar colour and, on Android 6 and later, whether its icons are dark.
 */
package com.evvetor.qingchat.imagepicker.util.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar; darkIcons asks for dark icons on a light bar (Android 6+). */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color, int fallbackColor, boolean darkIcons) {
        Window window = activity.getWindow();
        // Without this flag the window does not draw the bar background, and the colour set below
        // has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(color);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-bar bit is set or cleared, so the other visibility flags are kept.
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Below Android 6 the icons cannot be made dark, so the separate fallback colour is
            // used instead.
            window.setStatusBarColor(fallbackColor);
        }
    }
}
