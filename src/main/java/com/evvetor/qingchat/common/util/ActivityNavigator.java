package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's screens. Where callers used several names for one screen, they call one
 * method here.
 */
public class ActivityNavigator {

    // ---- issue 2: start and login ----

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.login.activity.LoginActivity"));
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.MainActivity"));
    }

    /** The new version's package is fetched by the system's viewer for its address. */
    public static void startUpdate(Context context, String version, String apkpath, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- issue 3 ----

    // ---- issue 4: IM and chat screens ----

    // ---- issue 5: main screen ----

    // ---- issue 6: chat extras ----

    // ---- issue 7: contacts ----

    // ---- issue 8: groups ----

    // ---- issue 9: mine ----

    // ---- issue 10: share and open SDK ----
}
