package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.sdk.OpenSdkShareBean;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;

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

    private static final String CONTACTS = "com.evvetor.qingchat.contacts.activity.";

    private static Intent contactsScreen(Context context, String name) {
        return new Intent().setClassName(context, CONTACTS + name);
    }

    public static void startSearch(Activity activity) {
        activity.startActivity(contactsScreen(activity, "SearchFriendActivity"));
    }

    public static void openNewFriends(Context context) {
        context.startActivity(contactsScreen(context, "NewFriendActivity"));
    }

    public static void startNewFriendDetail(Activity activity, NewFriendBean bean) {
        activity.startActivity(contactsScreen(activity, "NewFriendDetailActivity").putExtra("new_friend_bean", bean));
    }

    public static void openAddFriend(Context context) {
        context.startActivity(contactsScreen(context, "AddFriendActivity"));
    }

    public static void toSearchFriend(Activity activity) {
        activity.startActivity(contactsScreen(activity, "SearchAddFriendActivity"));
    }

    public static void startUserProfile(Activity activity, String uid, int sessionType, String groupId,
                                        boolean b1, boolean b2, boolean b3, boolean b4) {
        activity.startActivity(contactsScreen(activity, "UserProfileActivity").putExtra("uid", uid)
                .putExtra("session_type", sessionType).putExtra("group_id", groupId));
    }

    public static void openMobileContacts(Context context) {
        context.startActivity(contactsScreen(context, "MobileContactsListActivity"));
    }

    public static void toMobileContacts(Activity activity) {
        openMobileContacts(activity);
    }

    /** enterType "1" invites by SMS, "2" picks one contact and returns its "phone". */
    public static void startContactsForResult(Activity activity, String enterType, int requestCode) {
        activity.startActivityForResult(contactsScreen(activity, "InviteMobileContactActivity")
                .putExtra("ENTER_TYPE", enterType), requestCode);
    }

    public static void toInviteMobileContact(Activity activity, String enterType, int requestCode) {
        startContactsForResult(activity, enterType, requestCode);
    }

    public static void startContactInvite(Activity activity, String enterType, int requestCode) {
        startContactsForResult(activity, enterType, requestCode);
    }

    public static void openSaveGroup(Context context) {
        context.startActivity(contactsScreen(context, "SavedTeamsActivity"));
    }

    public static void toScan(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.mine.scan.ScanQRCodeActivity"));
    }

    public static void toCapture(Activity activity) {
        toScan(activity);
    }

    // ---- issue 8: groups ----

    // ---- issue 9: mine ----

    // ---- issue 10: share and open SDK ----

    public static void startShareActivity(Activity activity, ShareBean shareBean) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.common.activity.ShareActivity")
                .putExtra("share_baen", shareBean));
    }

    public static void startOpenSdkShareActivity(Activity activity, OpenSdkShareBean shareBean) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.sdk.RecentlyContactsListActivity")
                .putExtra("share", shareBean));
    }
}
