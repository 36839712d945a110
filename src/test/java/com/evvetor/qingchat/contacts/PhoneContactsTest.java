/*
 * Drives the phone-contacts screens end to end. Each test fills PhoneContactsProvider with
 * name/number pairs, registers accounts in the stub backend, opens the contacts tab and follows
 * each screen launch. Because the RealAsyncQueryHandler shadow makes contact queries finish
 * asynchronously, list sizes are polled with HttpWait rather than read at once. READ_CONTACTS is
 * granted before every test.
 */
package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactList;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactsTab;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.names;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.row;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.rowText;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.tapHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.contacts.activity.AddFriendActivity;
import com.evvetor.qingchat.contacts.activity.InviteMobileContactActivity;
import com.evvetor.qingchat.contacts.activity.MobileContactsListActivity;
import com.evvetor.qingchat.contacts.activity.SearchAddFriendActivity;
import com.evvetor.qingchat.contacts.activity.UserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** The phone's contacts: matched against the accounts and one added; an SMS invite; one picked for the user search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealAsyncQueryHandler.class)
public class PhoneContactsTest {

    /**
     * Grants the permission on the application's shadow so that the screens' contacts reads are
     * permitted.
     */
    @Before
    public void grantContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void contactsAreMatchedAndOneIsAdded() {
        StubStore.User me = account("13800000001", "Me");
        StubStore.User lilei = account("13800000011", "lilei");
        account("13800000012", "meimei");
        // With lilei's added_friend_whether_validate set to "0", the test expects the add to end
        // at once in a stored friendship and a success toast.
        lilei.added_friend_whether_validate = "0";
        // The first number contains spaces but still matches account 13800000011. The user's own
        // number is not among the phone contacts.
        PhoneContactsProvider.install("李雷", "138 0000 0011", "韩梅梅", "13800000012");

        MainActivity main = contactsTab(me);
        MobileContactsListActivity screen = (MobileContactsListActivity) tapHeader(main, R.id.rl_mobile_contact);
        RecyclerView list = screen.findViewById(R.id.mobile_phone_list_recycler_view);
        // Rows appear in the screen's own order rather than install order: 韩梅梅 comes first
        // although 李雷 was installed first.
        HttpWait.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("韩梅梅", rowText(list, 0, R.id.item_user_name_tv).getText().toString());
        assertEquals("李雷", rowText(list, 1, R.id.item_user_name_tv).getText().toString());
        // Row 1 is 李雷, so this adds lilei.
        rowText(list, 1, R.id.item_add_tv).performClick();
        HttpWait.until(screen::isFinishing);
        assertEquals(screen.getString(R.string.add_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(FriendFixtures.areFriends(me, lilei));
        // The main contacts list refreshes in the background to include the new friend.
        HttpWait.until(() -> names(contactList(main)).contains("lilei"));
    }

    @Test
    public void smsInviteHandsThePickedNumberToTheSmsApp() {
        // 王五 has no number, and only two rows are expected, so a contact without a number is left
        // out of the invite list.
        PhoneContactsProvider.install("李雷", "13800000011", "韩梅梅", "13800000012", "王五", null);
        MainActivity main = contactsTab(account("13800000001", "Me"));
        AddFriendActivity hub = (AddFriendActivity) tapHeader(main, R.id.rl_add_friends);
        hub.findViewById(R.id.add_friend_phone_ll).performClick();
        InviteMobileContactActivity screen = (InviteMobileContactActivity) StartApp.follow(hub);
        RecyclerView list = screen.findViewById(R.id.invite_mobile_contact_recycler_view);
        HttpWait.until(() -> list.getAdapter().getItemCount() == 2);
        // Selects row 1. The expected SMS recipient shows that this row is 李雷.
        row(list, 1).findViewById(R.id.item_container_rl).performClick();
        screen.findViewById(R.id.comm_right_tv).performClick();

        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The recipient number is followed by a ";" separator.
        assertEquals("smsto:13800000011;", sms.getDataString());
        assertEquals(screen.getString(R.string.sms), sms.getStringExtra("sms_body"));
    }

    @Test
    public void contactPickedForTheUserSearchIsLookedUp() {
        PhoneContactsProvider.install("李雷", "13800000011");
        StubStore.User lilei = account("13800000011", "lilei");
        MainActivity main = contactsTab(account("13800000001", "Me"));
        AddFriendActivity hub = (AddFriendActivity) tapHeader(main, R.id.rl_add_friends);
        hub.findViewById(R.id.add_friend_search_tv).performClick();
        SearchAddFriendActivity search = (SearchAddFriendActivity) StartApp.follow(hub);
        search.findViewById(R.id.mail_list_rl).performClick();
        // The for-result intent is only peeked so that StartApp.follow can still open the picker.
        // Its request code is needed later to route the picker's result back.
        ShadowActivity.IntentForResult pick = shadowOf(search).peekNextStartedActivityForResult();
        InviteMobileContactActivity picker = (InviteMobileContactActivity) StartApp.follow(search);
        RecyclerView list = picker.findViewById(R.id.invite_mobile_contact_recycler_view);
        HttpWait.until(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.item_container_rl).performClick();
        // Tapping a row finishes the picker at once, so no wait is needed here.
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the search screen by hand.
        shadowOf(search).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        UserProfileActivity profile = (UserProfileActivity) StartApp.follow(search);
        // The profile opens for the uid of the account whose number was picked.
        assertEquals(lilei.uid, profile.getIntent().getStringExtra("uid"));
    }
}
