/*
 * Tests the chat screen's sticker panel against the stub backend. Each test stores a logged-in
 * user, makes a friend, seeds one saved sticker, opens a P2P chat and taps the view tagged
 * "sticker". It then waits until the panel's first page has two cells: the add cell and the seeded
 * sticker. stickerPage lays the window out before reading the pager, because the grid's child
 * views only exist after a layout pass.
 */
package com.evvetor.qingchat.third.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.StoredLogin;
import com.evvetor.qingchat.chat.emotion.MyEmotionActivity;
import com.evvetor.qingchat.chat.emotion.MyEmotionEntity;
import com.evvetor.qingchat.http.HttpClientFactory;
import com.evvetor.qingchat.third.session.extension.QcExpressionAttachment;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import stub.backend.ChatFixtures;
import stub.backend.StubStore;

/** My stickers: the chat input's sticker panel, and the screen that adds one from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class MyEmotionTest {

    private static final String SMILE = "http://qingchat-media.oss-cn-hangzhou.aliyuncs.com/emotion/smile.gif";

    @Test
    public void aStickerOfMineTappedInThePanelIsSentToTheChat() {
        StubStore.User me = StoredLogin.store("13810000031");
        StubStore.User friend = StubStore.get().newUser("13810000032");
        ChatFixtures.sticker(me, "7", SMILE, "120", "90");
        Activity chat = ChatExtrasTest.openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);

        chat.findViewById(android.R.id.content).findViewWithTag("sticker").performClick();
        // The page has to exist and hold both cells before any of its children can be clicked.
        HttpWait.until(() -> stickerPage(chat) != null && stickerPage(chat).getChildCount() == 2);
        ChatExtrasTest.forgetEarlierTaps();
        GridView page = stickerPage(chat);
        // the add cell, tapped beside its image, sends nothing
        page.performItemClick(page.getChildAt(0), 0, page.getItemIdAtPosition(0));
        ChatExtrasTest.forgetEarlierTaps();
        // Position 1 is the seeded sticker "7"; the literal 1 is passed as its item id.
        page.performItemClick(page.getChildAt(1), 1, 1);

        // The sticker goes out as the first message, and its attachment carries the fixture's id,
        // address and size, with the "120" and "90" strings read as ints.
        QcExpressionAttachment sent = (QcExpressionAttachment) ChatExtrasTest.message(chat, 0).getAttachment();
        assertEquals("7", sent.id);
        assertEquals(SMILE, sent.remote_path);
        assertEquals(120, sent.pixW);
        assertEquals(90, sent.pixH);
        assertNotNull(ChatExtrasTest.content(chat, 0).findViewById(R.id.expression_item_icon));
    }

    @Test
    public void aStickerPickedFromTheGalleryIsUploadedListedAndOfferedInThePanel() throws Exception {
        StubStore.User me = StoredLogin.store("13810000033");
        StubStore.User friend = StubStore.get().newUser("13810000034");
        ChatFixtures.sticker(me, "7", SMILE, "120", "90");
        Activity chat = ChatExtrasTest.openChat(StartApp.launch(), friend.uid, SessionTypeEnum.P2P);
        Uri wave = DeviceMedia.picture("wave.png", 50, 30);

        chat.findViewById(android.R.id.content).findViewWithTag("sticker").performClick();
        HttpWait.until(() -> stickerPage(chat) != null && stickerPage(chat).getChildCount() == 2);
        // Tapping the add cell's image opens the screen that lists my stickers.
        stickerPage(chat).getChildAt(0).findViewById(R.id.itemEmotionsImg).performClick();
        Activity mine = StartApp.follow(chat);
        assertTrue(mine instanceof MyEmotionActivity);
        GridView grid = (GridView) mine.findViewById(R.id.myEmotionGrid);
        // The list screen loads its two entries from the backend, and its grid needs a layout pass
        // before its cells can be clicked.
        HttpWait.until(() -> grid.getAdapter().getCount() == 2);
        layout(mine);
        grid.getChildAt(1).findViewById(R.id.itemEmotionsImg).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Feeds the gallery's answer back as if the user picked the picture served by DeviceMedia.
        shadowOf(mine).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(wave));
        HttpWait.until(() -> grid.getAdapter().getCount() == 3);

        MyEmotionEntity added = (MyEmotionEntity) grid.getAdapter().getItem(1);
        // The upload names the object after the picked file, so its address ends in "_wave.png".
        assertTrue(added.remote_path.endsWith("_wave.png"));
        assertTrue(ChatFixtures.storedObjects().contains(added.remote_path.substring("http://".length())));
        // The chat's panel, still open behind, grows from two cells to three once the new sticker
        // is saved.
        HttpWait.until(() -> stickerPage(chat).getChildCount() == 3);
    }

    @Test
    public void aClosedChatsPanelFetchesNoMoreStickers() throws Exception {
        StubStore.User me = StoredLogin.store("13810000035");
        StubStore.User friend = StubStore.get().newUser("13810000036");
        ChatFixtures.sticker(me, "7", SMILE, "120", "90");
        // The friend sends sticker "9", whose address is SMILE with "smile" replaced by "wave", so
        // the chat has a received sticker to add later.
        ImCloud.sendMessage(friend.uid, me.uid, SessionTypeEnum.P2P, "", "{\"objectName\":\"ExpressionNtf\",\"id\":\"9\","
                + "\"remote_path\":\"" + SMILE.replace("smile", "wave") + "\",\"filecode\":\"wave\",\"pixW\":100,\"pixH\":100}");
        Activity main = StartApp.launch();
        SessionHelper.startP2PSession(main, friend.uid);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The chat is built from the intent SessionHelper started, so the test holds its
        // controller and can destroy it.
        ActivityController<? extends Activity> closed = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        Activity closedChat = closed.get();
        closedChat.findViewById(android.R.id.content).findViewWithTag("sticker").performClick();
        HttpWait.until(() -> stickerPage(closedChat) != null && stickerPage(closedChat).getChildCount() == 2);
        ViewPager closedPanel = ChatExtrasTest.find((ViewGroup) closedChat.findViewById(android.R.id.content), ViewPager.class);
        // Keeps the adapter the closed panel showed, so it can later be compared with whatever the
        // panel holds after the sticker list changes.
        PagerAdapter shown = closedPanel.getAdapter();
        closed.pause().stop().destroy();

        Activity chat = ChatExtrasTest.openChat(main, friend.uid, SessionTypeEnum.P2P);
        HttpWait.until(() -> ChatExtrasTest.rows(chat).size() == 1);
        ChatExtrasTest.longPress(chat, 0);
        // Adding the received sticker changes my sticker list, which could make a live panel fetch
        // again.
        ChatExtrasTest.choose(chat.getString(R.string.add_emotion));
        HttpWait.until(() -> chat.getString(R.string.add_emotion_success).equals(ShadowToast.getTextOfLatestToast()));
        // Waits until no HTTP call is still running, so any fetch started by the add has finished
        // before the adapter is compared.
        HttpWait.until(() -> HttpClientFactory.getClient(false).dispatcher().runningCallsCount() == 0);
        // An unchanged adapter shows that the destroyed chat's panel did not reload.
        assertSame(shown, closedPanel.getAdapter());
    }

    /** The first page of the chat's sticker panel, laid out; null until the panel has its stickers. */
    private static GridView stickerPage(Activity chat) {
        ViewPager pager = ChatExtrasTest.find((ViewGroup) chat.findViewById(android.R.id.content), ViewPager.class);
        // Returns null until the pager exists and has an adapter, so callers can poll through
        // HttpWait.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        layout(chat);
        return (GridView) pager.getChildAt(0);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures at an exact 1080x1920 so the pager and grids have a size and create their child
        // views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
