package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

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

    /** The image and video viewer, opened on the message's picture or video. */
    public static void openMessage(Context context, IMMessage message) {
        context.startActivity(new Intent().setClassName(context, "com.evvetor.qingchat.chat.watch.WatchImageAndVideoActivity")
                .putExtra("message", message));
    }

    public static void openMessageImage(Context context, IMMessage message) {
        openMessage(context, message);
    }

    /** A link of a share card, in the device's browser. */
    public static void openUrl(Context context, String url, String title) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The device's camera records a video; the result carries "video_path" and its details. */
    public static void openVideoRecorder(Activity activity, String account, SessionTypeEnum sessionType, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }

    /** Picks a group member to mention; the result carries "friend_entity". */
    public static void openAit(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.ait.AitActivity")
                .putExtra("group_id", groupId), requestCode);
    }

    public static void openSearchChatHistory(Activity activity, String groupId) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.group.GroupSearchChatActivity")
                .putExtra("group_id", groupId));
    }

    // ---- issue 7: contacts ----

    // ---- issue 8: groups ----

    // ---- issue 9: mine ----

    // ---- issue 10: share and open SDK ----
}
