package com.evvetor.qingchat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.third.session.extension.QcSdkShareAttachment;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stub.backend.StubStore;

/** A qcshare link with a card opens the open-SDK share screens; the card is shared to one of my groups. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkShareTest {

    @Test
    public void aLinksCardIsSharedToAGroup() throws Exception {
        FreshStart.reset();
        StubStore.User me = StubStore.get().newUser("13900000001");
        StubStore.User friend = StubStore.get().newUser("13900000002");
        AppUser.logIn(me);
        Map<String, String> group = new HashMap<>();
        group.put("group_uid", friend.uid);
        group.put("group_name", "Hikers");
        AppUser.post(UrlConfig.GROUP_CREATE, group);

        String card = "{\"type\":\"1\",\"title\":\"Trail map\",\"issystemshare\":true,\"descr\":\"Ten routes\","
                + "\"urlIntent\":\"https://example.org/trails\",\"thumImageUrl\":\"\"}";
        String query = Base64.encodeToString(card.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Activity recent = AppUser.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("qingchat://qcshare?" + query)));
        assertTrue(recent instanceof RecentlyContactsListActivity);
        recent.findViewById(R.id.recentlyContactsListLayout).performClick();
        Activity friends = StartApp.follow(recent);
        friends.findViewById(R.id.share_choice_team_tv).performClick();
        Activity groups = StartApp.follow(friends);
        AppUser.tapRow(groups, R.id.sdkShareTeamRecyclerView, "Hikers");
        AppUser.confirm();

        HttpWait.until(groups::isFinishing);
        String groupId = ImCloud.teamsOf(me.uid).keySet().iterator().next();
        IMMessage sent = ShareJobsTest.lastMessageIn(groupId, SessionTypeEnum.Team);
        QcSdkShareAttachment attachment = (QcSdkShareAttachment) sent.getAttachment();
        assertEquals("Trail map", attachment.title);
        assertEquals("https://example.org/trails", attachment.urlIntent);
    }
}
