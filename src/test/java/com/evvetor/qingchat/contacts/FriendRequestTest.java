/*
 * Exercises the friend flows across two accounts on the stub backend, switching between them with
 * contactsTab. contactsTab stores the chosen user's session and restarts the app on the contacts
 * tab. A request goes out from a profile reached by a phone search, through a greeting dialog when
 * the target asks for verification. Bob agrees to it from his new-friends list, after which each
 * side's contact list names the other. Other tests cover an immediate add, the avatar viewer, and
 * deleting a request and toggling its sender on the blacklist. FriendFixtures seeds friendships
 * and requests and checks the backend's state.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.common.activity.LookBigPhotoActivity;
import com.evvetor.qingchat.contacts.activity.AddFriendActivity;
import com.evvetor.qingchat.contacts.activity.NewFriendActivity;
import com.evvetor.qingchat.contacts.activity.NewFriendDetailActivity;
import com.evvetor.qingchat.contacts.activity.SearchAddFriendActivity;
import com.evvetor.qingchat.contacts.activity.UserProfileActivity;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.widget.DragPointView;
import com.evvetor.qingchat.widget.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/**
 * Find a user by phone number, ask to be friends, and the other account agrees; a user who needs no
 * request is added at once; a profile's avatar full screen; requests deleted, blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void requestWithGreetingIsAgreedAndBothListsShowTheFriendship() {
        StubStore.User alice = account("13800000001", "Alice");
        StubStore.User bob = account("13800000002", "Bob");

        MainActivity aliceMain = contactsTab(alice);
        // Alice finds Bob by his phone number from the add-friend screen and lands on his profile.
        UserProfileActivity profile = profileFound(aliceMain, bob);
        View add = profile.findViewById(R.id.user_profile_add_tv);
        // The add button becomes visible only after the profile's data has arrived, so the test
        // waits instead of clicking at once.
        HttpWait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // Bob asks for verification: the backend answers 101006 and the greeting dialog opens.
        HttpWait.until(() -> ShadowDialog.getLatestDialog() instanceof CommDialog);
        CommDialog greeting = (CommDialog) ShadowDialog.getLatestDialog();
        greeting.getSearchEditText().setText("我是Alice");
        greeting.findViewById(R.id.comm_dialog_ok).performClick();
        // The toast confirms the request was sent, but the backend does not make them friends
        // until Bob agrees.
        HttpWait.until(() -> profile.getString(R.string.add_friend_re_txt).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FriendFixtures.areFriends(alice, bob));

        // Switching to Bob means a new session and a fresh app start.
        MainActivity bobMain = contactsTab(bob);
        RecyclerView bobContacts = contactList(bobMain);
        // The request reached Bob as an IM notification: the new-friend badge counts it.
        HttpWait.until(() -> bobContacts.getAdapter().getItemCount() > 2);
        DragPointView badge = (DragPointView) row(bobContacts, 0).findViewById(R.id.new_friend_notify);
        HttpWait.until(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts the one pending request from Alice.
        assertEquals("1", badge.getText().toString());
        NewFriendActivity newFriends = (NewFriendActivity) tapHeader(bobMain, R.id.rl_new_friends);
        RecyclerView requests = newFriends.findViewById(R.id.new_friend_recycler_view);
        HttpWait.until(() -> requests.getAdapter().getItemCount() == 1);
        assertEquals("Alice", rowText(requests, 0, R.id.item_name_tv).getText().toString());
        TextView agree = rowText(requests, 0, R.id.item_add_tv);
        assertEquals("同意", agree.getText().toString());
        // Agreeing turns the button's label from 同意 to 已同意 and adds Alice to Bob's contacts.
        agree.performClick();
        HttpWait.until(() -> "已同意".equals(rowText(requests, 0, R.id.item_add_tv).getText().toString()));
        HttpWait.until(() -> names(bobContacts).contains("Alice"));

        // Back as Alice, her own list must show Bob too, so the friendship holds on both sides.
        RecyclerView aliceContacts = contactList(contactsTab(alice));
        HttpWait.until(() -> names(aliceContacts).contains("Bob"));
    }

    @Test
    public void userAddedFromTheProfileIsAFriendThereAndInTheContactsAtOnce() {
        StubStore.User alice = account("13800000001", "Alice");
        StubStore.User bob = account("13800000002", "Bob");
        // With added_friend_whether_validate set to "0", Bob is added at once and no greeting
        // dialog opens.
        bob.added_friend_whether_validate = "0";

        MainActivity main = contactsTab(alice);
        UserProfileActivity profile = profileFound(main, bob);
        View add = profile.findViewById(R.id.user_profile_add_tv);
        HttpWait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // After the add, the profile swaps the add button for the chat button without leaving the
        // screen, and Bob appears in the contacts of the still-open main screen.
        HttpWait.until(() -> profile.findViewById(R.id.user_profile_chat_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        HttpWait.until(() -> names(contactList(main)).contains("Bob"));
    }

    @Test
    public void tappedAvatarIsShownFullScreenUntilTapped() {
        StubStore.User alice = account("13800000001", "Alice");
        StubStore.User bob = account("13800000002", "Bob");
        bob.headpic = "https://qingchat.oss-cn-hangzhou.aliyuncs.com/avatar/bob.png";
        // Being friends already, the profile shows its chat button, which the test waits on before
        // tapping the avatar.
        FriendFixtures.friends(alice, bob);

        UserProfileActivity profile = profileFound(contactsTab(alice), bob);
        HttpWait.until(() -> profile.findViewById(R.id.user_profile_chat_tv).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.user_profile_header_iv).performClick();
        LookBigPhotoActivity photo = (LookBigPhotoActivity) StartApp.follow(profile);
        // The viewer gets the avatar URL through its headpic extra, and a tap on the photo
        // finishes the viewer.
        assertEquals(bob.headpic, photo.getIntent().getStringExtra("headpic"));
        photo.findViewById(R.id.look_big_photo_view).performClick();
        assertTrue(photo.isFinishing());
    }

    /** The user's profile, found by phone number from the add-friend screen. */
    private static UserProfileActivity profileFound(MainActivity main, StubStore.User user) {
        // The path runs from the contacts header to the add-friend hub, then the search screen,
        // then the profile the search opens; each hop is followed with StartApp.follow.
        AddFriendActivity hub = (AddFriendActivity) tapHeader(main, R.id.rl_add_friends);
        hub.findViewById(R.id.add_friend_search_tv).performClick();
        SearchAddFriendActivity search = (SearchAddFriendActivity) StartApp.follow(hub);
        ((EditText) search.findViewById(R.id.title_search_et)).setText(user.phone);
        search.findViewById(R.id.title_search_tv).performClick();
        return (UserProfileActivity) StartApp.follow(search);
    }

    @Test
    public void requestIsDeletedAndRequesterBlacklistedAndReleased() {
        StubStore.User bob = account("13800000002", "Bob");
        StubStore.User carol = account("13800000003", "Carol");
        // Carol's request with the greeting hi is already waiting for Bob before he logs in.
        FriendFixtures.request(carol, bob, "hi");

        MainActivity main = contactsTab(bob);
        NewFriendActivity newFriends = (NewFriendActivity) tapHeader(main, R.id.rl_new_friends);
        RecyclerView list = newFriends.findViewById(R.id.new_friend_recycler_view);
        HttpWait.until(() -> list.getAdapter().getItemCount() == 1);
        // A long press on the request opens a ListDialog menu whose list is the first child of the
        // dialog's content view; item 0 deletes the request.
        row(list, 0).findViewById(R.id.item_container_rl).performLongClick();
        ListDialog menu = (ListDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, 0, 0);
        // A deleted request stays in the list, with its label changed to 已删除.
        HttpWait.until(() -> "已删除".equals(rowText(list, 0, R.id.item_add_tv).getText().toString()));

        // The deleted row can still be tapped, and the tap opens the request's detail screen for
        // Carol.
        row(list, 0).findViewById(R.id.item_container_rl).performClick();
        NewFriendDetailActivity detail = (NewFriendDetailActivity) StartApp.follow(newFriends);
        TextView black = detail.findViewById(R.id.new_friend_detail_black_list_tv);
        // Blacklisting asks for confirmation in a CommDialog. Once it completes, the button's
        // label changes to offer removal and the backend lists Carol on Bob's blacklist.
        black.performClick();
        ((CommDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.comm_dialog_ok).performClick();
        HttpWait.until(() -> detail.getString(R.string.remove_blacklist).equals(black.getText().toString()));
        assertTrue(FriendFixtures.blacklisted(bob, carol));
        // Releasing needs no dialog: a second tap alone restores the add label and removes Carol
        // from the blacklist.
        black.performClick();
        HttpWait.until(() -> detail.getString(R.string.add_blacklist).equals(black.getText().toString()));
        assertFalse(FriendFixtures.blacklisted(bob, carol));
    }
}
