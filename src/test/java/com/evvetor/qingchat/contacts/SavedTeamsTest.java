/*
 * Checks the saved-groups screen. A group saved in the stub backend with two members appears as
 * the only row under its name. Tapping that row opens TeamMessageActivity with the group's id.
 */
package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactsTab;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.row;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.rowText;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.tapHeader;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.contacts.activity.SavedTeamsActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** The saved group chats: listed from the contacts tab, and a tap opens the group's chat. */
@RunWith(RobolectricTestRunner.class)
public class SavedTeamsTest {

    @Test
    public void savedGroupIsListedAndItsChatOpens() {
        StubStore.User me = account("13800000001", "Me");
        // savedGroup returns the group id, which is checked later against the chat's intent.
        String groupId = FriendFixtures.savedGroup("周末爬山", me, account("13800000002", "Bob"));

        MainActivity main = contactsTab(me);
        SavedTeamsActivity saved = (SavedTeamsActivity) tapHeader(main, R.id.rl_save_group);
        RecyclerView list = saved.findViewById(R.id.saved_team_recycler_view);
        // The list loads in the background, so its size is polled until the single row arrives.
        HttpWait.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("周末爬山", rowText(list, 0, R.id.item_name_tv).getText().toString());

        row(list, 0).findViewById(R.id.item_container_rl).performClick();
        Activity chat = StartApp.follow(saved);
        assertEquals(TeamMessageActivity.class, chat.getClass());
        // The chat screen receives the group id in its "account" extra.
        assertEquals(groupId, chat.getIntent().getStringExtra("account"));
    }
}
