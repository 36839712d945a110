/*
 * Robolectric tests of the chat screen's extra features against a stub backend: the long-press
 * menu (copy, revoke, delete, forward) and its revoke time limit, the "+" panel actions (gallery,
 * video recorder, card, red packet), custom message types, @-mentions in groups, group history
 * search, and the download and playback of videos. Every test stores a login, launches the app,
 * opens a session with openChat, and then works the screen as a user would through the static
 * helpers at the end of the class. The helpers find rows by laying out the chat's RecyclerView at
 * 1080×1920 and take the last child of each row as its content; the other user's side is checked
 * by launching again as that user with launchAs. ClickUtils keeps its last click time in a static
 * field, so forgetEarlierTaps clears it before taps that must not count as double taps.
 */
package com.evvetor.qingchat.third.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.chat.ait.AitActivity;
import com.evvetor.qingchat.chat.ait.FriendPickerActivity;
import com.evvetor.qingchat.chat.group.GroupSearchChatActivity;
import com.evvetor.qingchat.chat.watch.MediaPagerAdapter;
import com.evvetor.qingchat.chat.watch.PictureEntity;
import com.evvetor.qingchat.login.activity.SplashActivity;
import com.evvetor.qingchat.third.ChatSessionTest;
import com.evvetor.qingchat.carema.VideoRecorderActivity;
import com.evvetor.qingchat.config.AppConfig;
import com.evvetor.qingchat.contacts.activity.UserProfileActivity;
import com.evvetor.qingchat.third.session.extension.QcVideoAttachment;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.view.CommDialog;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.ChatFixtures;
import stub.backend.FriendFixtures;
import stub.backend.StubStore;

@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {

    /**
     * A JUnit TemporaryFolder rule, created before each test and deleted after it, holding the
     * files that are shared into the app.
     */
    @Rule
    public TemporaryFolder otherApp = new TemporaryFolder();

    @Test
    public void longPressCopiesRevokesAndDeletesMessagesAndTheRevokeReachesTheFriend() {
        StubStore.User me = StoredLogin.store("13810000001");
        StubStore.User friend = StubStore.get().newUser("13810000002");
        FriendFixtures.friends(me, friend);
        // The remark is set on the friend's side for me, so the friend's screens name me "老同学".
        FriendFixtures.remark(friend, me, "老同学");
        MainActivity main = (MainActivity) StartApp.launch();
        Activity chat = openChat(main, friend.uid, SessionTypeEnum.P2P);
        send(chat, "第一句");
        send(chat, "第二句");
        send(chat, "第三句");

        longPress(chat, 0);
        assertEquals(Arrays.asList("复 制", "撤 回", "删 除", "转 发"), menuItems());
        choose("复 制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The revoke comes before the delete so that row numbers stay put: rows [第一句, 第二句, 第三句]
        // become [第一句, 第二句, tip] after the revoke, and deleting row 1 then leaves [第一句, tip].
        // Deleting first would have moved the third message to row 1.
        longPress(chat, 2);
        choose("撤 回");
        longPress(chat, 1);
        choose("删 除");
        assertEquals(Arrays.asList("第一句", "你撤回了一条消息"), rowTexts(chat));
        chat.onBackPressed();
        assertEquals("你撤回了一条消息", text(ChatSessionTest.conversation(main, 0), R.id.conversation_item_content_tv));

        // the friend's side names the one who revoked it by the friend's remark, in the list, the tip and the rows
        MainActivity friendsMain = (MainActivity) launchAs(friend);
        assertEquals("\"老同学\"撤回了一条消息", text(ChatSessionTest.conversation(friendsMain, 0), R.id.conversation_item_content_tv));
        ChatSessionTest.conversation(friendsMain, 0).performClick();
        Activity friendsChat = StartApp.follow(friendsMain);
        // The friend still sees 第二句, so the delete removed it only on my side.
        assertEquals(Arrays.asList("第一句", "第二句", "\"老同学\"撤回了一条消息"), rowTexts(friendsChat));
        assertEquals("老同学", ChatSessionTest.sender(rows(friendsChat).get(0)));
    }

    @Test
    public void aTextAndAnImageForwardedFromTheMessageMenuReachTheOtherChat() throws Exception {
        StubStore.User me = StoredLogin.store("13810000017");
        StubStore.User friend = StubStore.get().newUser("13810000018");
        StubStore.User other = StubStore.get().newUser("13810000019");
        FriendFixtures.friends(me, friend);
        FriendFixtures.friends(me, other);
        Activity main = StartApp.launch();
        // A chat with other is started first, so that other shows up among the recent chats the
        // share screen offers.
        send(openChat(main, other.uid, SessionTypeEnum.P2P), "你好");
        Activity chat = openChat(main, friend.uid, SessionTypeEnum.P2P);
        send(chat, "周末见");
        File picture = otherApp.newFile("sea.png");
        // Real PNG bytes, since on the receiving side the thumbnail is expected to get a drawable.
        Files.write(picture.toPath(), png(60, 40));
        // another app shares the picture into the chat
        shareTo(StartApp.follow(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup().get()), friend.nickname);

        // Rows 0 and 1 of the chat with friend are the text 周末见 and the shared image, and each one
        // is forwarded to other through the share screen.
        for (int row = 0; row < 2; row++) {
            longPress(chat, row);
            choose("转 发");
            shareTo(StartApp.follow(chat), other.nickname);
        }

        StoredLogin.store(other);
        // In other's chat with me, row 0 is the earlier 你好, so the forwarded text and image land
        // on rows 1 and 2.
        Activity othersChat = openChat(StartApp.launch(), me.uid, SessionTypeEnum.P2P);
        assertEquals("周末见", find(content(othersChat, 1), TextView.class).getText().toString());
        HttpWait.until(() -> ((ImageView) content(othersChat, 2).findViewById(R.id.message_item_thumb_thumbnail)).getDrawable() != null);
        assertTrue(((ImageAttachment) message(othersChat, 2).getAttachment()).getUrl().startsWith("http://"));
    }

    @Test
    public void revokeIsOfferedForTwoMinutesOnly() {
        StubStore.User me = StoredLogin.store("13810000003");
        StubStore.User friend = StubStore.get().newUser("13810000004");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);
        send(chat, "刚才那句");
        IMMessage sent = message(chat, 0);

        // message returns the object the adapter holds, so changing its time changes what the next
        // long-press menu reads. At 119 000 ms revoke is still offered and at 121 000 ms it is
        // not, which puts the limit between the two.
        sent.setTime(System.currentTimeMillis() - 119_000);
        longPress(chat, 0);
        assertTrue(menuItems().contains("撤 回"));
        // The first menu is dismissed so that the next long press opens a fresh dialog, which is
        // the one menuItems reads.
        ShadowDialog.getLatestDialog().dismiss();

        sent.setTime(System.currentTimeMillis() - 121_000);
        longPress(chat, 0);
        assertFalse(menuItems().contains("撤 回"));
        assertTrue(menuItems().contains("删 除"));
    }

    @Test
    public void groupRedPacketChecksTheGroupThenStopsAtAlipayNotAuthorised() {
        StubStore.User me = StoredLogin.store("13810000005");
        String group = ChatFixtures.group("周末", StubStore.get().newUser("13810000006"), me);
        Activity chat = openChat(StartApp.launch(), group, SessionTypeEnum.Team);

        // Action 4 of the "+" panel is the red packet; in a team it first goes through the group
        // check.
        tapAction(chat, 4);
        HttpWait.until(() -> ShadowDialog.getLatestDialog() instanceof CommDialog);
        CommDialog dialog = (CommDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未授权绑定支付宝账户，请先授权",
                ((TextView) dialog.findViewById(R.id.comm_dialog_desc)).getText().toString());
        dialog.findViewById(R.id.comm_dialog_ok).performClick();
        assertEquals("com.evvetor.qingchat.mine.AlipayAuthActivity",
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardShowsTheNameAndAvatarOnBothSidesAndATapOpensTheProfile() throws Exception {
        StubStore.User me = StoredLogin.store("13810000007");
        StubStore.User friend = StubStore.get().newUser("13810000008");
        StubStore.User carl = StubStore.get().newUser("13810000017");
        // carl's avatar is stored in the stub backend as real PNG bytes so that the card's avatar
        // can decode into a BitmapDrawable.
        carl.headpic = ChatFixtures.object("qingchat-media.oss-cn-hangzhou.aliyuncs.com/avatar/carl.png", png(48, 48));
        FriendFixtures.friends(me, friend);
        FriendFixtures.friends(me, carl);
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);

        // Action 3 is the card, which starts the friend picker for a result.
        tapAction(chat, 3);
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is built from the captured intent, because Robolectric records
        // startActivityForResult without starting the activity; its result is later passed back to
        // the chat with receiveResult.
        Activity picker = Robolectric.buildActivity(FriendPickerActivity.class, pick.intent).setup().get();
        RecyclerView friends = (RecyclerView) picker.findViewById(R.id.ait_recyclerview);
        // Two rows are expected: friend and carl, the two people befriended above.
        HttpWait.until(() -> friends.getAdapter().getItemCount() == 2);
        friends.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        friends.layout(0, 0, 1080, 1920);
        // Rows are matched by their name rather than their position, and only carl's container is
        // clicked.
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (carl.nickname.equals(text(friends.getChildAt(i), R.id.ait_item_name_tv))) {
                friends.getChildAt(i).findViewById(R.id.ait_item_container_rl).performClick();
            }
        }
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertShowsCard(chat, carl);
        content(chat, 0).performClick();
        Activity profile = StartApp.follow(chat);
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals(carl.uid, profile.getIntent().getStringExtra("uid"));

        Activity friendsChat = openChat(launchAs(friend), me.uid, SessionTypeEnum.P2P);
        HttpWait.until(() -> rows(friendsChat).size() == 1);
        assertShowsCard(friendsChat, carl);
    }

    /**
     * The name has to match right away, while the avatar is checked repeatedly until its drawable
     * is a BitmapDrawable.
     */
    private static void assertShowsCard(Activity chat, StubStore.User person) {
        assertEquals(person.nickname, text(content(chat, 0), R.id.card_item_name));
        ImageView avatar = (ImageView) content(chat, 0).findViewById(R.id.card_item_avatar);
        HttpWait.until(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void customMessagesArrivingAreShownByTheirHolders() {
        StubStore.User me = StoredLogin.store("13810000009");
        StubStore.User friend = StubStore.get().newUser("13810000010");
        // Each message has empty text and a JSON attachment whose objectName picks the holder;
        // rows 0 to 5 follow the order in which they were sent.
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"ContactAddedNtf\",\"targetNickname\":\"小王\",\"message\":\"已成为好友\"}");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"RedPacketRefundNtf\",\"title\":\"红包退款\",\"amount\":\"8.88\",\"reason\":\"超时未领取\",\"start_time\":\"05-01\",\"end_time\":\"05-02\"}");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"RedPacketRecordNtf\",\"sendId\":\"" + me.uid + "\",\"receiveUid\":\"" + friend.uid + "\",\"nickName\":\"我\",\"receiveName\":\"小王\"}");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"VideoNtf\",\"file_size\":1024,\"duration\":\"65\",\"rotate\":\"0\",\"fileWebUrl\":\"web_media/a.mp4\"}");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"ExpressionNtf\",\"remote_path\":\"http://qingchat-media.oss-cn-hangzhou.aliyuncs.com/e.gif\",\"pixW\":100,\"pixH\":100}");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"WebpageShareNtf\",\"type\":\"1\",\"title\":\"好文\",\"descr\":\"一篇文章\",\"appName\":\"读书\",\"thumImgBase64Data\":\"abcde\"}");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);

        // The target nickname and the message are joined with two spaces.
        assertEquals("小王  已成为好友", text(content(chat, 0), R.id.contact_notice_item_name));
        assertEquals("8.88元", text(content(chat, 1), R.id.rp_refund_item_amount));
        // A record with sendId me and receiveUid friend shows the receiver's name, 小王, followed by
        // 领取了您的.
        assertEquals("小王领取了您的", text(content(chat, 2), R.id.rp_notice_item_content));
        // A duration of "65" seconds is shown as 1:05.
        assertEquals("1:05", text(content(chat, 3), R.id.video_item_duration));
        assertNotNull(content(chat, 4).findViewById(R.id.expression_item_icon));
        assertEquals("好文", text(content(chat, 5), R.id.shareContentTitle));
        assertEquals("读书", text(content(chat, 5), R.id.tv_appName));
    }

    @Test
    public void typingAtInAGroupChatMentionsTheMemberPicked() {
        StubStore.User me = StoredLogin.store("13810000011");
        StubStore.User other = StubStore.get().newUser("13810000012");
        String group = ChatFixtures.group("书友会", other, me);
        Activity chat = openChat(StartApp.launch(), group, SessionTypeEnum.Team);

        EditText input = (EditText) chat.findViewById(android.R.id.content).findViewWithTag("input");
        // Typing "@" opens the member picker; idling the main looper runs any posted work before
        // the started activity is read.
        input.append("@");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AitActivity.class, pick.intent).setup().get();
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.ait_recyclerview);
        // Two members are expected: other and me.
        HttpWait.until(() -> members.getAdapter().getItemCount() == 2);
        members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1080, 1920);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (other.nickname.equals(text(members.getChildAt(i), R.id.ait_item_name_tv))) {
                members.getChildAt(i).findViewById(R.id.ait_item_container_rl).performClick();
            }
        }
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        input.append("明天见");
        // The input already holds the mention followed by 明天见, and send sets that same text again
        // before tapping send.
        send(chat, input.getText().toString());

        // The test typed no space, so the space after the name comes from the picker's result: "@"
        // becomes "@name " once other is picked.
        assertEquals(Arrays.asList("@" + other.nickname + " 明天见"), rowTexts(chat));
    }

    @Test
    public void groupHistoryIsSearchedForOneWordThenAnother() {
        StubStore.User me = StoredLogin.store("13810000013");
        StubStore.User other = StubStore.get().newUser("13810000014");
        String group = ChatFixtures.group("山友", other, me);
        StartApp.launch();
        for (String text : new String[]{"周六去爬山", "爬山要带水", "周日看电影"}) {
            // The clock moves one second before each message, so the three messages get different
            // times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ImCloud.sendMessage(other.uid, group, SessionTypeEnum.Team, text, null);
        }
        Activity search = Robolectric.buildActivity(GroupSearchChatActivity.class,
                new Intent().putExtra("group_id", group)).setup().get();
        EditText keyword = ((CommSearchEditText) search.findViewById(R.id.comm_search_edittext_rlyt)).getEditText();
        ListView results = (ListView) search.findViewById(R.id.groupSearchChatlistview);

        keyword.setText("爬山");
        // Two of the three messages contain 爬山; item 0 is 爬山要带水, which was sent later, so results
        // are listed newest first.
        HttpWait.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        assertEquals("爬山要带水", ((IMMessage) results.getAdapter().getItem(0)).getContent());
        // A new keyword replaces the earlier results: only 周日看电影 contains 电影.
        keyword.setText("电影");
        HttpWait.until(() -> results.getAdapter().getCount() == 1);
        assertEquals("周日看电影", ((IMMessage) results.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void picturesAndAVideoChosenInTheGalleryAreSentShownAndOpenTheViewer() throws Exception {
        StubStore.User me = StoredLogin.store("13810000015");
        StubStore.User friend = StubStore.get().newUser("13810000016");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);
        // Three items in one ClipData, as a gallery returns a multiple choice. The assertions
        // below read the video's numbers back as size in bytes, duration in milliseconds and
        // rotation: 5000 shows as 0:05 and 90 as the rotate.
        ClipData chosen = ClipData.newRawUri("", DeviceMedia.picture("sea.png", 60, 40));
        chosen.addItem(new ClipData.Item(DeviceMedia.picture("sky.png", 40, 60)));
        chosen.addItem(new ClipData.Item(DeviceMedia.video("waves.mp4", 20000, 5000, 90)));

        // Action 1 is the gallery, which is expected to ask with ACTION_GET_CONTENT.
        tapAction(chat, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Intent result = new Intent();
        result.setClipData(chosen);
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        HttpWait.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(ChatFixtures.storedObjects().stream().anyMatch(key -> key.endsWith("/waves.mp4")));
        QcVideoAttachment sent = (QcVideoAttachment) message(chat, 2).getAttachment();
        // The full web URL ends with the relative fileWebUrl, the same key that the upload stored.
        assertTrue(sent.fileWebHttpUrl.endsWith(sent.fileWebUrl));
        assertEquals("90", sent.rotate);
        assertEquals("0:05", text(content(chat, 2), R.id.video_item_duration));
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) content(chat, i).findViewById(R.id.message_item_thumb_thumbnail)).getDrawable());
        }

        // Cleared before the tap, because ClickUtils could otherwise take it for a repeat of the
        // panel taps made moments earlier.
        forgetEarlierTaps();
        content(chat, 1).performClick();
        Activity viewer = StartApp.follow(chat);
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.cn_picture_viewpager);
        // The viewer pages through all three media of the chat, and it opens on the message that
        // was tapped.
        HttpWait.until(() -> pages.getAdapter().getCount() == 3);
        PictureEntity shown = ((MediaPagerAdapter) pages.getAdapter()).getPicture(pages.getCurrentItem());
        assertEquals(message(chat, 1).getUuid(), shown.message.getUuid());
    }

    @Test
    public void aVideoRecordedWithTheCameraIsUploadedSentAndPlayedAfterOneDownload() throws Exception {
        StubStore.User me = StoredLogin.store("13810000018");
        StubStore.User friend = StubStore.get().newUser("13810000019");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);

        // The video button of the recorder; the camera answers with a data Uri for a 30000-byte,
        // 7000 ms video, which shows as 0:07.
        record(chat, R.id.recorder_video, MediaStore.ACTION_VIDEO_CAPTURE,
                request -> new Intent().setData(DeviceMedia.video("VID_0001.mp4", 30000, 7000, 0)));
        HttpWait.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        QcVideoAttachment sent = (QcVideoAttachment) message(chat, 0).getAttachment();
        assertTrue(ChatFixtures.storedObjects().stream().anyMatch(key -> key.endsWith(sent.fileWebUrl)));
        assertEquals(30000, sent.file_size);
        assertEquals("0:07", text(content(chat, 0), R.id.video_item_duration));

        // the friend's device holds no copy of the sender's file: the friend downloads it
        assertTrue(new File(sent.localPath).delete());
        Activity friendsChat = openChat(launchAs(friend), me.uid, SessionTypeEnum.P2P);
        HttpWait.until(() -> rows(friendsChat).size() == 1);
        // Two viewings: the first waits for playback to start after the download, and the second
        // expects playback to start at once.
        for (int viewing = 0; viewing < 2; viewing++) {
            forgetEarlierTaps();
            content(friendsChat, 0).performClick();
            Activity viewer = StartApp.follow(friendsChat);
            VideoView video = find((ViewGroup) viewer.getWindow().getDecorView(), VideoView.class);
            viewer.findViewById(R.id.cn_controller_play).performClick();
            if (viewing == 0) {
                HttpWait.until(() -> video.isPlaying());
            } else {
                // played at once from the download of the first viewing
                assertTrue(video.isPlaying());
            }
            viewer.finish();
        }
        // After both viewings, the one file at VIDEO_DIR plus fileWebUrl holds all 30000 bytes.
        assertEquals(30000, new File(AppConfig.VIDEO_DIR + sent.fileWebUrl).length());
    }

    @Test
    public void aVideoWhoseDownloadIsNotAuthorisedOffersPlayAgain() {
        StubStore.User me = StoredLogin.store("13810000037");
        StubStore.User friend = StubStore.get().newUser("13810000038");
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"VideoNtf\",\"file_size\":1024,\"duration\":\"65\",\"rotate\":\"0\",\"fileWebUrl\":\"web_media/b.mp4\"}");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);
        HttpWait.until(() -> rows(chat).size() == 1);
        content(chat, 0).performClick();
        Activity viewer = StartApp.follow(chat);
        // signed in on another phone meanwhile: the backend no longer takes this phone's session
        StubStore.get().newSession(me);

        View play = viewer.findViewById(R.id.cn_controller_play);
        play.performClick();
        // Play is hidden as soon as it is clicked and is expected to come back once the download
        // is refused.
        assertEquals(View.GONE, play.getVisibility());
        HttpWait.until(() -> play.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPhotoTakenWithTheRecorderIsSentAsAnImage() throws Exception {
        StoredLogin.store("13810000020");
        StubStore.User friend = StubStore.get().newUser("13810000021");
        Activity chat = openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);

        // With EXTRA_OUTPUT the camera writes to that Uri, and the result intent carries no data,
        // so this camera returns null.
        record(chat, R.id.recorder_photo, MediaStore.ACTION_IMAGE_CAPTURE, request -> {
            // the camera writes the photo where the app's file provider points ("files" is the files folder)
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Drops the leading "/files/" of the Uri path and writes under getFilesDir; for
            // example a path of "/files/a/b.jpg" becomes a/b.jpg in the files folder.
            Files.write(new File(chat.getFilesDir(), output.getPath().substring("/files/".length())).toPath(), png(60, 40));
            return null;
        });

        assertEquals(MsgTypeEnum.image, message(chat, 0).getMsgType());
        assertNotNull(((ImageView) content(chat, 0).findViewById(R.id.message_item_thumb_thumbnail)).getDrawable());
    }

    // ---- the chat screen, as a user works it ----

    /** The app started again, signed in as account (its messages are delivered on login). */
    static Activity launchAs(StubStore.User account) {
        StoredLogin.store(account);
        return StartApp.launch();
    }

    /** The device's camera: given the app's request, it shoots and answers with its result data. */
    interface Camera {
        Intent shoot(Intent request) throws IOException;
    }

    /** "+" → 短视频, then a button of the recorder; the camera's answer goes to the recorder, the recorder's to the chat. */
    static void record(Activity chat, int button, String cameraAction, Camera camera) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Action 2 of the "+" panel opens the video recorder for a result.
        tapAction(chat, 2);
        ShadowActivity.IntentForResult record = shadowOf(chat).getNextStartedActivityForResult();
        Activity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, record.intent).setup().get();
        recorder.findViewById(button).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(cameraAction, shot.intent.getAction());
        // The test's camera gets the recorder's own request, so it can read extras such as
        // EXTRA_OUTPUT.
        shadowOf(recorder).receiveResult(shot.intent, Activity.RESULT_OK, camera.shoot(shot.intent));
        // The recorder has to finish itself after the camera's answer; its result code and intent
        // are then handed on to the chat.
        assertTrue(recorder.isFinishing());
        shadowOf(chat).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    static byte[] png(int width, int height) {
        // The result is PNG bytes of a width×height bitmap filled with a single colour; PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF4A90D9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Activity openChat(Activity main, String sessionId, SessionTypeEnum type) {
        // Team ids go to startTeamSession and every other type, P2P in these tests, goes to
        // startP2PSession.
        if (type == SessionTypeEnum.Team) {
            SessionHelper.startTeamSession(main, sessionId);
        } else {
            SessionHelper.startP2PSession(main, sessionId);
        }
        return StartApp.follow(main);
    }

    static void send(Activity chat, String text) {
        View root = chat.findViewById(android.R.id.content);
        ((TextView) root.findViewWithTag("input")).setText(text);
        root.findViewWithTag("send").performClick();
        // Unlike ChatSessionTest.send, this version idles the main looper after the tap, so work
        // posted by sending has run before the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the n-th action of the "+" panel (1: image, 2: video, 3: card, 4: red packet). */
    static void tapAction(Activity chat, int n) {
        forgetEarlierTaps();
        View root = chat.findViewById(android.R.id.content);
        root.findViewWithTag("more").performClick();
        // The tags are "more" and then "action" followed by n; for example n = 4 gives "action4".
        root.findViewWithTag("action" + n).performClick();
    }

    /** The double-tap guard is static: taps of earlier tests (on their own clock) are forgotten. */
    static void forgetEarlierTaps() {
        try {
            // lastClickTime is private and static, so it is reached through reflection and set
            // with a null target; 0 makes the next tap count as the first.
            Field last = ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A missing or unwritable field makes the test fail with an AssertionError.
            throw new AssertionError(e);
        }
    }

    static List<View> rows(Activity chat) {
        StartApp.follow(chat);
        RecyclerView list = find((ViewGroup) chat.findViewById(android.R.id.content), RecyclerView.class);
        // Measured and laid out at exactly 1080×1920 so that the RecyclerView creates its rows;
        // only rows that fit within that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The content of row n (after the avatar, failure mark and progress). */
    static ViewGroup content(Activity chat, int n) {
        ViewGroup row = (ViewGroup) rows(chat).get(n);
        return (ViewGroup) row.getChildAt(row.getChildCount() - 1);
    }

    static List<String> rowTexts(Activity chat) {
        List<String> texts = new ArrayList<>();
        // rows(chat) is called again on each pass and content lays the list out again, so every
        // text comes from a fresh layout.
        for (int i = 0; i < rows(chat).size(); i++) {
            texts.add(find(content(chat, i), TextView.class).getText().toString());
        }
        return texts;
    }

    static IMMessage message(Activity chat, int n) {
        RecyclerView list = find((ViewGroup) chat.findViewById(android.R.id.content), RecyclerView.class);
        // Reads the adapter's data rather than the laid-out rows, so n counts messages held by the
        // adapter even when a row is off screen.
        return ((com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter) list.getAdapter()).getData().get(n);
    }

    /** Taps the share target (a recent chat) shown as name, then the confirm dialog's 确定. */
    static void shareTo(Activity share, String name) {
        RecyclerView targets = (RecyclerView) share.findViewById(R.id.share_recycler_view);
        // target is called again after the wait because each call lays the list out anew and
        // returns a fresh view.
        HttpWait.until(() -> target(targets, name) != null);
        target(targets, name).findViewById(R.id.item_container_rl).performClick();
        // Waits for a CommDialog that is actually showing, not just one that was created.
        HttpWait.until(() -> ShadowDialog.getLatestDialog() instanceof CommDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        HttpWait.until(() -> share.isFinishing());
    }

    private static View target(RecyclerView targets, String name) {
        // The same fixed 1080×1920 layout as rows, so that the share targets exist as child views.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1920);
        for (int i = 0; i < targets.getChildCount(); i++) {
            if (name.equals(text(targets.getChildAt(i), R.id.item_name_tv))) {
                return targets.getChildAt(i);
            }
        }
        // null when no laid-out row shows the name; shareTo keeps checking until a row does.
        return null;
    }

    static void longPress(Activity chat, int n) {
        content(chat, n).performLongClick();
        // Idling lets the menu dialog show before menuItems reads the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> menuItems() {
        ListView list = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is turned into text with String.valueOf on the adapter's item.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    static void choose(String item) {
        // The dialog is captured before the click, so the wait checks that this dialog closes
        // rather than one opened later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find((ViewGroup) dialog.getWindow().getDecorView(), ListView.class);
        // The index comes from menuItems, so the item is found by its text.
        shadowOf(list).performItemClick(menuItems().indexOf(item));
        HttpWait.until(() -> !dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth first and in pre-order, returning null when no view matches; public so that other
     * tests in this package can use it.
     */
    public static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
