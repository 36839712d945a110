/*
 * Shares into a group through the open-SDK screens. The setup logs a fresh user in through the
 * login screen, creates a group named Hikers with one friend and keeps its id. A qcshare link
 * carries Base64 JSON that the start screen routes to the recent-chats list. From there the share
 * goes through new chat, choose group, the Hikers row and the confirm dialog. The tests check the
 * shared card, that an image from the app's own data folder is not sent, and that a failed
 * thumbnail fetch leaves no dialog showing.
 */
package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stub.backend.OpenSdkEndpoints;
import stub.backend.StubStore;

/** A qcshare link, or another app's SDK, opens the open-SDK share screens; what it carries is shared to one of my groups. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkShareTest {

    private String groupId;
    private StubStore.User me;

    @Before
    public void loggedInWithAGroup() throws Exception {
        FreshStart.reset();
        me = StubStore.get().newUser("13900000001");
        StubStore.User friend = StubStore.get().newUser("13900000002");
        AppUser.logIn(me);
        Map<String, String> group = new HashMap<>();
        group.put("group_uid", friend.uid);
        group.put("group_name", "Hikers");
        AppUser.post(UrlConfig.GROUP_CREATE, group);
        // The group id is read back from the IM cloud stub as the first team key of this user.
        groupId = ImCloud.teamsOf(me.uid).keySet().iterator().next();
    }

    /** Opens the link, then shares to the group. */
    private Activity shareLinkToTheGroup(String json) {
        // The whole JSON, encoded in Base64 without line breaks, becomes the link's query string.
        String query = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Activity recent = AppUser.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("qingchat://qcshare?" + query)));
        assertTrue(recent instanceof RecentlyContactsListActivity);
        return shareToTheGroup(recent);
    }

    /** From the recent chats: "create a new chat", "choose a group", taps the group and confirms. */
    private static Activity shareToTheGroup(Activity recent) {
        recent.findViewById(R.id.recentlyContactsListLayout).performClick();
        Activity friends = StartApp.follow(recent);
        friends.findViewById(R.id.share_choice_team_tv).performClick();
        Activity groups = StartApp.follow(friends);
        AppUser.tapRow(groups, R.id.sdkShareTeamRecyclerView, "Hikers");
        AppUser.confirm();
        // Returns the group list screen so callers can check whether it closes.
        return groups;
    }

    @Test
    public void aLinksCardIsSharedToAGroup() {
        // Type 1 is a link card; its title and urlIntent must reappear in the attachment of the
        // group's last message.
        Activity groups = shareLinkToTheGroup("{\"type\":\"1\",\"title\":\"Trail map\",\"issystemshare\":true,"
                + "\"descr\":\"Ten routes\",\"urlIntent\":\"https://example.org/trails\",\"thumImageUrl\":\"\"}");

        HttpWait.until(groups::isFinishing);
        QcSdkShareAttachment card = (QcSdkShareAttachment) ShareJobsTest.lastMessageIn(groupId, SessionTypeEnum.Team).getAttachment();
        assertEquals("Trail map", card.title);
        assertEquals("https://example.org/trails", card.urlIntent);
    }

    @Test
    public void aLinkedImageInsideTheAppsOwnDataFolderIsNotSent() throws Exception {
        File privateFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.png");
        // An empty file is enough, since only its path inside the app's files folder matters.
        new FileOutputStream(privateFile).close();
        Activity groups = shareLinkToTheGroup("{\"type\":\"2\",\"title\":\"Photo\",\"issystemshare\":true,"
                + "\"thumImageUrl\":\"" + privateFile.getPath() + "\"}");

        // Drains the main looper so that any send would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        IMMessage last = ShareJobsTest.lastMessageIn(groupId, SessionTypeEnum.Team);
        // The group may hold no message at all, hence the null guard before reading its type.
        assertNotEquals(MsgTypeEnum.image, last == null ? null : last.getMsgType());
        assertFalse(groups.isFinishing());
    }

    @Test
    public void anAppsImageWhoseThumbnailCantBeFetchedLeavesNoLoadingOnScreen() {
        StubStore.get().area(OpenSdkEndpoints.OpenApps.class).register("demo_app", "demo_secret", "Demo", "", "com.demo.app");
        // A message in the group gives it a recent chat, so Hikers shows as a row in the recent
        // list.
        ImCloud.sendMessage(me.uid, groupId, SessionTypeEnum.Team, "hi", null);
        // another app's SDK shares an image whose thumbnail address can't be reached
        Intent share = new Intent().putExtra("type", 2).putExtra("url", "http://localhost:1/thumb.png")
                .putExtra("cntitle", "Photo").putExtra("appId", "demo_app").putExtra("appSecret", "demo_secret")
                .putExtra("packageName", "com.demo.app");
        // Built directly with the share extras, without going through the start screen.
        Activity recent = Robolectric.buildActivity(RecentlyContactsListActivity.class, share).setup().get();

        AppUser.tapRow(recent, R.id.recentlyContactsRecyclerView, "Hikers");
        AppUser.confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the latest dialog must be closed even though the thumbnail fetch
        // failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The same share through the new-chat path must also end with no dialog showing.
        shareToTheGroup(recent);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
