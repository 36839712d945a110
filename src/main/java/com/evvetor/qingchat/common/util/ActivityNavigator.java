package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;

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

    private static Intent mineScreen(Context context, String name) {
        return new Intent().setClassName(context, "com.evvetor.qingchat.mine." + name);
    }

    public static void openUserProfile(Activity activity) {
        activity.startActivity(mineScreen(activity, "user.PersonalInfoActivity"));
    }

    public static void openAvatarSetting(Activity activity) {
        activity.startActivity(mineScreen(activity, "user.PersonalAvatarSettingActivity"));
    }

    /** type "1" nickname, "2" sex, "3" QC number. */
    public static void openEditInfo(Context context, String type) {
        context.startActivity(mineScreen(context, "user.PersonalInfoSettingActivity").putExtra("personal_setting", type));
    }

    public static void openSetting(Activity activity) {
        activity.startActivity(mineScreen(activity, "SettingActivty"));
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(mineScreen(activity, "FeedbackActivity"));
    }

    public static void openBindAccount(Activity activity) {
        activity.startActivity(mineScreen(activity, "AccountBlindActivity"));
    }

    /** Account safety: changing the login password once one is set, else setting one. */
    public static void openSafe(Activity activity) {
        boolean pwdSet = "1".equals(PreferenceHub.getInstance().getUserInfoPrefs().getString("set_pwd", ""));
        activity.startActivity(mineScreen(activity, pwdSet ? "LoginPwdModifyActivity" : "LoginPwdSettingActivity"));
    }

    /** A forgotten password is set again with an SMS code. */
    public static void startForgetPwd(Activity activity) {
        activity.startActivity(mineScreen(activity, "LoginPwdSettingActivity"));
    }

    public static void openFontSize(Activity activity) {
        activity.startActivity(mineScreen(activity, "TextSizeActivity"));
    }

    public static void openChatBackground(Activity activity) {
        activity.startActivity(mineScreen(activity, "ChatBGSettingInActivity"));
    }

    /** The preview answers with result code 103, which the list handles as this request code. */
    public static void startChatBGDetails(Activity activity, String type) {
        activity.startActivityForResult(mineScreen(activity, "ChatBGSettingDetailsActivity").putExtra("chat_bg_type", type), 103);
    }

    public static void openAbout(Activity activity) {
        activity.startActivity(mineScreen(activity, "AboutQSActivity"));
    }

    public static void openPictureSelector(Activity activity) {
        activity.startActivity(mineScreen(activity, "scan.QCPhotoAlbumListActivity"));
    }

    public static void openAlipayLink(Activity activity, String url) {
        activity.startActivity(mineScreen(activity, "AliPayWebviewActivity").putExtra("alipayurl", url));
    }

    public static void openAlipayAuth(Activity activity) {
        activity.startActivity(mineScreen(activity, "AlipayAuthActivity"));
    }

    public static void openBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void openGroupDetail(Activity activity, GroupAddEntity entity, String sourceId) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.group.AddGroupActivity")
                .putExtra("add_group_bean", entity).putExtra("source_id", sourceId));
    }

    public static void openWebServer(Activity activity, String qruuid, String type) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.multiport.MultiportActivity")
                .putExtra("qruuid", qruuid).putExtra("typs", type));
    }

    // ---- issue 10: share and open SDK ----
}
