/*
 * Walks from the contacts tab through the add-friend search to a friend's profile and on to the
 * remark screen. It checks that saving with an empty field shows a toast and keeps the screen
 * open. It then checks that saving a typed remark finishes the screen and replaces the friend's
 * name in the contacts list. Each background result is polled for with HttpWait.
 */
package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactList;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactsTab;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.names;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.tapHeader;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.contacts.activity.AddFriendActivity;
import com.evvetor.qingchat.contacts.activity.SearchAddFriendActivity;
import com.evvetor.qingchat.contacts.activity.SetRemarkNameActivity;
import com.evvetor.qingchat.contacts.activity.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** A friend's remark name: an empty one is refused, a typed one is saved and shown in the contacts list. */
@RunWith(RobolectricTestRunner.class)
public class RemarkTest {

    @Test
    public void emptyRemarkIsRefusedAndTypedRemarkIsShownInTheList() {
        StubStore.User me = account("13800000001", "Me");
        StubStore.User bob = account("13800000002", "Bob");
        // The two must already be friends so that Bob appears in the contacts list and his profile
        // offers a remark row.
        FriendFixtures.friends(me, bob);

        MainActivity main = contactsTab(me);
        RecyclerView contacts = contactList(main);
        // Waiting for Bob here makes the final check that "Bob" is gone meaningful.
        HttpWait.until(() -> names(contacts).contains("Bob"));
        AddFriendActivity hub = (AddFriendActivity) tapHeader(main, R.id.rl_add_friends);
        hub.findViewById(R.id.add_friend_search_tv).performClick();
        SearchAddFriendActivity search = (SearchAddFriendActivity) StartApp.follow(hub);
        ((EditText) search.findViewById(R.id.title_search_et)).setText(bob.phone);
        // Searching by Bob's phone number opens his profile.
        search.findViewById(R.id.title_search_tv).performClick();
        UserProfileActivity profile = (UserProfileActivity) StartApp.follow(search);
        View remarkRow = profile.findViewById(R.id.user_profile_remark_tv);
        // The profile is filled in the background, so the remark row is tapped only once it is
        // visible.
        HttpWait.until(() -> remarkRow.getVisibility() == View.VISIBLE);
        remarkRow.performClick();
        SetRemarkNameActivity remark = (SetRemarkNameActivity) StartApp.follow(profile);
        View save = remark.findViewById(R.id.comm_right_tv);

        // This first save happens with the input left empty.
        save.performClick();
        HttpWait.until(() -> "备注名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.set_remark_input_name_et)).setText("老鲍");
        save.performClick();
        HttpWait.until(remark::isFinishing);
        // The remark takes the place of the name rather than adding a second entry.
        HttpWait.until(() -> names(contacts).contains("老鲍"));
        assertFalse(names(contacts).contains("Bob"));
    }
}
