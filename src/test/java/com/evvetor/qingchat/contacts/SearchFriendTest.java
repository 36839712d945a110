/*
 * Types a name into the friend search and checks that only the matching friend is listed. With
 * friends 张三 and 李四, typing "张" leaves exactly one row. Tapping it opens P2PMessageActivity for
 * that friend's uid.
 */
package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactsTab;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.row;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.rowText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.contacts.activity.SearchFriendActivity;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** Searching one's own friends by name, and opening the chat with the one found. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendTest {

    @Test
    public void typedNameListsTheMatchingFriendWhoseChatOpens() {
        StubStore.User me = account("13800000001", "Me");
        StubStore.User zhang = account("13800000002", "张三");
        FriendFixtures.friends(me, zhang);
        // A second friend whose name lacks "张" shows that the filter excludes non-matches.
        FriendFixtures.friends(me, account("13800000003", "李四"));

        MainActivity main = contactsTab(me);
        main.findViewById(R.id.contacts_fragment_search).performClick();
        SearchFriendActivity search = (SearchFriendActivity) StartApp.follow(main);
        CommSearchEditText box = search.findViewById(R.id.search_layout);
        RecyclerView results = search.findViewById(R.id.search_recycler_view);
        // The friend list arrives in the background; the text is typed again until it is there.
        HttpWait.until(() -> {
            box.getEditText().setText("");
            box.getEditText().setText("张");
            // A count of 1, not 2, proves that the filter ran on the loaded list.
            return results.getAdapter().getItemCount() == 1;
        });
        assertEquals("张三", rowText(results, 0, R.id.item_name_tv).getText().toString());

        row(results, 0).findViewById(R.id.item_container_rl).performClick();
        Activity chat = StartApp.follow(search);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        // The chat receives the friend's uid in its "account" extra.
        assertEquals(zhang.uid, chat.getIntent().getStringExtra("account"));
    }
}
