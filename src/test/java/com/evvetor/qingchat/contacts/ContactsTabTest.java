/*
 * Starts the app as a user with eight friends on the contacts tab and checks three things on the
 * same list. These are the order and grouping of names, the side bar's jump to a letter, and a tap
 * on a friend opening a one-to-one chat. The list has a header at row 0 and a footer at its last
 * row; names reads the rows between them.
 */
package com.evvetor.qingchat.contacts;

import static com.evvetor.qingchat.contacts.ContactsTestSupport.account;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactList;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.contactsTab;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.layout;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.names;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.row;
import static com.evvetor.qingchat.contacts.ContactsTestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.evvetor.qingchat.HttpWait;
import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.StartApp;
import com.evvetor.qingchat.widget.SideBar;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.FriendFixtures;
import stub.backend.StubStore;

/** The contacts tab: friends A-Z, a letter of the side bar jumps to its first friend, a friend's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    @Test
    public void friendsAreListedAToZAndTheSideBarJumpsToALetter() {
        StubStore.User me = account("13800000001", "Me");
        StubStore.User alice = account("13800000002", "Alice");
        FriendFixtures.friends(me, alice);
        String[] others = {"张三", "3号", "李四", "Bella", "赵六", "周七", "朱八"};
        for (int i = 0; i < others.length; i++) {
            FriendFixtures.friends(me, account("1390000000" + i, others[i]));
        }

        MainActivity main = contactsTab(me);
        RecyclerView list = contactList(main);
        // Eleven rows: the header, eight friends plus 青聊小助手, and the footer.
        HttpWait.until(() -> list.getAdapter().getItemCount() == 11);
        // Latin and Chinese names share one alphabetical order, with 李四 between Bella and 青聊小助手.
        assertTrue(names(list).startsWith("Alice,Bella,李四,青聊小助手,"));
        // 3号 starts with a digit and is the last name, at row 9, just above the footer.
        assertEquals("3号", rowText(list, 9, R.id.item_name_tv).getText().toString());
        assertEquals("Z", rowText(list, 5, R.id.item_letter_tv).getText().toString());
        // The footer counts nine contacts, the assistant included.
        assertEquals("9" + main.getString(R.string.pic_contacts), rowText(list, 10, R.id.item_number).getText().toString());

        // The first "Z" friend is row 5 (row 0 is the header): touching "Z" puts that row on top.
        layout(list, 300);
        SideBar sideBar = main.findViewById(R.id.contacts_fragment_side_bar);
        sideBar.layout(0, 0, 24, 270);
        // The bar is 270 px tall with 27 equal slots of 10 px; slot 25 spans 250 to 260, so y =
        // 255 is its middle.
        float y = 270 * (25 + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The list is laid out again after the touch, so the scroll position is applied before it
        // is read.
        layout(list, 300);
        assertEquals(5, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Row 1 is Alice, the first name, so her chat opens with her uid as the account extra.
        row(list, 1).findViewById(R.id.item_container_rl).performClick();
        Activity chat = StartApp.follow(main);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals(alice.uid, chat.getIntent().getStringExtra("account"));
    }
}
