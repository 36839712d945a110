/*
 * Saves one text message to the IM SDK's local store and confirms it can be found by UUID. It then
 * clears the cache from Settings through the confirmation dialog. Afterwards the same UUID lookup
 * must find nothing, and a toast must report that the chat records were cleared.
 */
package com.evvetor.qingchat.mine;

import static org.junit.Assert.assertEquals;

import com.evvetor.qingchat.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Settings → clear cache: after confirming, the IM message store is empty. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheJobTest {

    @Test
    public void confirmingClearCacheEmptiesTheMessageStore() {
        MineStart.signIn("13700000007");
        MsgService messages = NIMClient.getService(MsgService.class);
        IMMessage message = MessageBuilder.createTextMessage("10099", SessionTypeEnum.P2P, "hello");
        messages.saveMessageToLocal(message, false);
        List<String> uuid = Collections.singletonList(message.getUuid());
        // Proves the message really is stored before clearing, so the later empty result shows the
        // clear removed it.
        assertEquals(1, messages.queryMessageListByUuidBlock(uuid).size());

        SettingActivty settings = MineStart.settings();
        settings.findViewById(R.id.settingActivityCacheLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // The lookup runs right after the click with no wait, so the clearing must be done by the
        // time the click returns.
        assertEquals(0, messages.queryMessageListByUuidBlock(uuid).size());
        assertEquals("聊天记录已清除", ShadowToast.getTextOfLatestToast());
    }
}
