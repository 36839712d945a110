package com.evvetor.qingchat.common.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.os.Parcelable;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.group.bean.QrEntity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.netease.nim.uikit.api.NimUIKit;
import java.util.ArrayList;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.evvetor.qingchat.mine.bean.AlipayRedListEntity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.evvetor.qingchat.common.activity.WebViewActivity;
import com.evvetor.qingchat.common.constants.CommonConstants;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.ShareActivity;
import com.evvetor.qingchat.common.activity.ShareP2pOrNewTeamActivity;
import com.evvetor.qingchat.common.activity.ShareTeamActivity;
import com.evvetor.qingchat.common.bean.ShareBean;
import com.evvetor.qingchat.http.HttpHelper;
import com.evvetor.qingchat.sdk.CreateNewChatActivity;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.sdk.OpenSdkShareBean;
import com.evvetor.qingchat.sdk.QCOpenLoginSdkActivity;
import com.evvetor.qingchat.sdk.QCOpenShareTeamActivity;
import com.evvetor.qingchat.sdk.RecentlyContactsListActivity;
import com.evvetor.qingchat.common.check.AesHelper;
import com.evvetor.qingchat.common.constants.CommonConstants;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Opens the app's screens. Where callers used several names for one screen, they call one
 * method here.
 */
public class ActivityNavigator {

    // ---- start and login ----

    public static void startLoginActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.login.activity.LoginActivity"));
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.MainActivity"));
    }

    /** The in-app web page (openWeb, startWebView and openUrl were other names of it). */
    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(CommonConstants.webviewUrlKey, url)
                .putExtra(CommonConstants.webviewTitleKey, title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The new version's package is downloaded through the app's HTTP client (so the API-root
     * setting applies) into the app's files, then handed to the installer.
     */
    public static void startUpdate(Context context, String version, String apkpath, String url) {
        File apk = new File(context.getFilesDir(), "qingchat_" + version + ".apk");
        Handler main = new Handler(Looper.getMainLooper());
        HttpHelper.getClient(false).newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> ToastUtil.showShort(context.getString(R.string.comm_network_error)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body(); BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    sink.writeAll(body.source());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> ApkInstaller.install(apk));
            }
        });
    }

    // ---- chat extras ----

    /** The image and video viewer, opened on the message's picture or video. */
    public static void openMessage(Context context, IMMessage message) {
        context.startActivity(new Intent().setClassName(context, "com.evvetor.qingchat.chat.watch.WatchImageAndVideoActivity")
                .putExtra("message", message));
    }

    public static void openMessageImage(Context context, IMMessage message) {
        openMessage(context, message);
    }

    /** The recorder takes a photo or a video with the device's camera; the result carries "image_path" or "video_path" and its details. */
    public static void openVideoRecorder(Activity activity, String account, SessionTypeEnum sessionType, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.evvetor.qingchat.carema.VideoRecorderActivity"), requestCode);
    }

    /** Picks a group member to mention; the result, to fragment, carries "friend_entity". */
    public static void openAit(Fragment fragment, String groupId, int requestCode) {
        fragment.startActivityForResult(new Intent().setClassName(fragment.getContext(), "com.evvetor.qingchat.chat.ait.AitActivity")
                .putExtra("group_id", groupId), requestCode);
    }

    /** Picks the friend whose card is sent; the result carries "friend_entity". */
    public static void openFriendPicker(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.ait.FriendPickerActivity"), requestCode);
    }

    public static void openAuthPage(Activity activity) {
        openAlipayAuth(activity);
    }

    /**
     * Alipay red packets are sent, opened and listed in the Alipay app (the payment service); when it
     * is not on the device nothing opens. The app gets here only for an account whose Alipay is
     * authorised.
     */
    private static void openAlipayRedPacket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openAlipayP2P(Activity activity, int requestCode, String account) {
        openAlipayRedPacket(activity);
    }

    public static void openAlipayTeam(Activity activity, int requestCode, String groupId) {
        openAlipayRedPacket(activity);
    }

    public static void startRedPacketShare(Activity activity, int requestCode, String groupId, String content, String title) {
        openAlipayRedPacket(activity);
    }

    public static void openRedPacket(Context context, IMMessage message, boolean open, String type, String scope, String fromAccount) {
        openAlipayRedPacket(context);
    }

    public static void openRedPacketEmpty(Context context, IMMessage message) {
        openAlipayRedPacket(context);
    }

    public static void openRedPacketFrom(Context context, IMMessage message, String fromAccount) {
        openAlipayRedPacket(context);
    }

    public static void openRedPacketDetail(Context context, AlipayRedListEntity.ListBean bean) {
        openAlipayRedPacket(context);
    }

    /** My stickers: listed, and added from the gallery (called with the application context). */
    public static void openAddEmotion(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.evvetor.qingchat.chat.emotion.MyEmotionActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openSearchChatHistory(Activity activity, String groupId) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.group.GroupSearchChatActivity")
                .putExtra("group_id", groupId));
    }

    // ---- contacts ----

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

    public static void toMyQrCode(Activity activity) {
        openQrCode(activity);
    }

    /** The chat with uid (a person, or a group for SessionTypeEnum.Team). */
    public static void startChat(Context context, String uid, int sessionType) {
        if (sessionType == SessionTypeEnum.Team.getValue()) {
            SessionHelper.startTeamSession(context, uid);
        } else {
            SessionHelper.startP2PSession(context, uid);
        }
    }

    // ---- groups ----

    private static final String GROUP = "com.evvetor.qingchat.chat.group.";

    /** The group's settings: members, switches, quit or dismiss; RESULT_OK once the user left the group. */
    public static void openGroupChatDetails(Activity activity, String groupId, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, GROUP + "GroupChatDetailsAct")
                .putExtra("groupID", groupId), requestCode);
    }

    public static void openGroupMembers(Activity activity, String groupId, GroupInfo groupInfo, String groupName,
                                        boolean isLord, boolean isAdmin) {
        activity.startActivity(groupMembers(activity, groupId, groupInfo, groupName)
                .putExtra("isLord", isLord).putExtra("isAdmin", isAdmin));
    }

    /** The owner picks members (groupInfo with its members) to make admins. */
    public static void openSetGroupAdmins(Activity activity, GroupInfo groupInfo) {
        activity.startActivity(groupMembers(activity, groupInfo.getGroup_id(), groupInfo, groupInfo.getGroup_name())
                .putExtra("selectAdmins", true));
    }

    private static Intent groupMembers(Activity activity, String groupId, GroupInfo groupInfo, String groupName) {
        return new Intent().setClassName(activity, GROUP + "GroupMembersActivity")
                .putExtra("groupID", groupId).putExtra("groupInfo", groupInfo).putExtra("groupName", groupName);
    }

    /** Picks friends who are not members yet; accounts is not used by the picker. */
    public static void openAddGroupMembers(Activity activity, String groupId, ArrayList<String> accounts, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, GROUP + "SelectFriendsActivity")
                .putExtra("groupID", groupId).putExtra("isAddGroupMember", true), requestCode);
    }

    public static void openRemoveGroupMembers(Activity activity, String groupId, boolean isMaster, int requestCode) {
        activity.startActivityForResult(new Intent().setClassName(activity, GROUP + "SelectFriendsActivity")
                .putExtra("groupID", groupId).putExtra("isDeleteGroupMember", true).putExtra("isMaster", isMaster), requestCode);
    }

    /** From a one-to-one chat: the friends picked with this friend make a new group. */
    public static void openAddMember(FragmentActivity activity, Friend friend) {
        activity.startActivity(new Intent().setClassName(activity, GROUP + "SelectFriendsActivity")
                .putExtra("singleFriend", (Parcelable) friend).putExtra("isFromSingle", true));
    }

    public static void openMemberInfo(Activity activity, String uid, int sessionType, String groupId) {
        activity.startActivity(contactsScreen(activity, "GroupPersonalInfoActivity").putExtra("uid", uid)
                .putExtra("group_id", groupId));
    }

    public static void openMyGroupInfo(Activity activity, String groupId) {
        openMemberInfo(activity, PreferenceHub.getInstance().getUserInfoPrefs().getString("uid", ""),
                SessionTypeEnum.Team.getValue(), groupId);
    }

    public static void openUserInfo(Context context, String uid) {
        context.startActivity(contactsScreen(context, "UserProfileActivity").putExtra("uid", uid));
    }

    public static void startUserDetail(Context context, String uid) {
        openUserInfo(context, uid);
    }

    public static void openGroupChat(Context context, String groupId, String sessionId) {
        NimUIKit.startTeamSession(context, groupId);
    }

    /** The group's QR code: the app's code for the group, with the sharing user's uid encrypted as the scanner expects. */
    public static void openGroupQrCode(Activity activity, QrEntity entity) {
        String uid = PreferenceHub.getInstance().getUserInfoPrefs().getString("uid", "");
        showQrCode(activity, "{\"type\":\"group_qrcode\",\"group_id\":\"" + entity.targetId
                + "\",\"source_id\":\"" + AesHelper.encrypt(uid) + "\"}");
    }

    public static void openGroupName(Activity activity, String groupId, String groupName) {
        activity.startActivity(groupText(activity, groupId, "group_name", groupName).putExtra("editable", true));
    }

    /** The announcement and its time; its owner edits it. */
    public static void openGroupAnnouncement(Activity activity, boolean isLord, String groupId, String updateTime, String announcement) {
        activity.startActivity(groupText(activity, groupId, "announcement", announcement)
                .putExtra("editable", isLord).putExtra("time", updateTime));
    }

    /** key: the group setting the text is saved as. */
    private static Intent groupText(Activity activity, String groupId, String key, String text) {
        return new Intent().setClassName(activity, GROUP + "GroupTextActivity")
                .putExtra("groupID", groupId).putExtra("key", key).putExtra("text", text);
    }

    public static void openGroupManage(Activity activity, String groupId) {
        activity.startActivity(new Intent().setClassName(activity, GROUP + "GroupManageActivity").putExtra("groupID", groupId));
    }

    public static void openExitGroupMembers(Activity activity, String groupId) {
        activity.startActivity(new Intent().setClassName(activity, GROUP + "ExitGroupMembersActivity").putExtra("group_id", groupId));
    }

    /** The one-to-one chat's settings. */
    public static void openChatSetting(Activity activity, String account) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.single.ChatSettingActivity")
                .putExtra("account", account));
    }

    /** A user's avatar full screen. */
    public static void openBigPhoto(Context context, String headpic) {
        context.startActivity(new Intent().setClassName(context, "com.evvetor.qingchat.common.activity.LookBigPhotoActivity")
                .putExtra("headpic", headpic));
    }


    // ---- mine ----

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

    /** My QR code: the app's code for this user, with the uid encrypted as the scanner expects. */
    public static void openQrCode(Activity activity) {
        String uid = PreferenceHub.getInstance().getUserInfoPrefs().getString("uid", "");
        showQrCode(activity, "{\"type\":\"person_qrcode\",\"uid\":\"" + AesHelper.encrypt(uid) + "\"}");
    }

    /** Shows the app's QR code of content in a dialog. */
    private static void showQrCode(Activity activity, String content) {
        int size = 600;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(CommonConstants.qrCodeUrl + URLEncoder.encode(content, "utf-8"),
                    BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(image);
            dialog.show();
        } catch (WriterException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** New-message notifications are the system's notification settings of the app. */
    public static void openNewMessage(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        } else {
            openAppSettings(activity);
        }
    }

    /** The wallet is in the Alipay app; nothing happens when it is not installed. */
    public static void openAlipayWallet(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            activity.startActivity(intent);
        }
    }

    public static void openGroupDetail(Activity activity, GroupAddEntity entity, String sourceId) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.chat.group.AddGroupActivity")
                .putExtra("add_group_bean", entity).putExtra("source_id", sourceId));
    }

    public static void openWebServer(Activity activity, String qruuid, String type) {
        activity.startActivity(new Intent().setClassName(activity, "com.evvetor.qingchat.multiport.MultiportActivity")
                .putExtra("qruuid", qruuid).putExtra("typs", type));
    }

    // ---- share and open SDK ----

    /** The share screens: recent chats first (startShare was another name of it). */
    public static void startShareActivity(Activity activity, ShareBean shareBean) {
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("share_baen", shareBean));
    }

    /** Friends to share to: one is a P2P chat, two or more a new group. */
    public static void openCreateChat(Activity activity, ShareBean shareBean) {
        activity.startActivity(new Intent(activity, ShareP2pOrNewTeamActivity.class).putExtra("share_baen", shareBean));
    }

    public static void startTeamSelect(Activity activity, ShareBean shareBean) {
        activity.startActivity(new Intent(activity, ShareTeamActivity.class).putExtra("share_baen", shareBean));
    }

    /**
     * The open-SDK share screen (startShare was another name of it). It reads the keys another
     * app's SDK puts, so the bean goes in under those keys.
     */
    public static void startOpenSdkShareActivity(Activity activity, OpenSdkShareBean bean) {
        activity.startActivity(new Intent(activity, RecentlyContactsListActivity.class)
                .putExtra("type", bean.type).putExtra("isUrlShare", bean.isUrlShare).putExtra("url", bean.url)
                .putExtra("cnthumb", bean.cnthumb).putExtra("extra", bean.cnExtra1).putExtra("backinfo", bean.backinfo)
                .putExtra("cnthumbdata", bean.cnthumbData).putExtra("packageName", bean.packageName)
                .putExtra("cncontent", bean.cncontent).putExtra("cntitle", bean.cntitle).putExtra("appId", bean.appid)
                .putExtra("appSecret", bean.appsecret).putExtra("appName", bean.appName).putExtra("appLogo", bean.appLogo));
    }

    /** Friends to share the open-SDK content to; result code 1 when the share is done. */
    public static void openShareInfo(Activity activity, OpenSdkShareBean bean) {
        activity.startActivityForResult(new Intent(activity, CreateNewChatActivity.class).putExtra("share", bean), 1);
    }

    /** My groups to share the open-SDK content to; result code 1 when the share is done. */
    public static void toShareTeamList(Activity activity, OpenSdkShareBean bean) {
        activity.startActivityForResult(new Intent(activity, QCOpenShareTeamActivity.class).putExtra("share", bean), 1);
    }

    /** The open-SDK login for a share started while logged out; it goes back to the share after. */
    public static void startLoginForResult(Activity activity, int requestCode, OpenSdkShareBean bean) {
        activity.startActivityForResult(new Intent(activity, QCOpenLoginSdkActivity.class)
                .putExtra("appid", bean.appid).putExtra("appSecret", bean.appsecret)
                .putExtra("fromType", requestCode).putExtra("mShareBean", bean), requestCode);
    }

    /** "Stay in QingChat" after an open-SDK share (navigate was another name of it). */
    public static void openLoginPage(Activity activity) {
        startMainActivity(activity);
    }
}
