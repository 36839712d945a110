/*
 * Hosts the four main tabs as fragments in one container, switching between them by hiding and
 * showing rather than replacing. It also shows the session unread count on the chat tab. initData
 * creates all four fragments at once, shows only the one at currentTab and marks its tab view
 * selected. A tab click goes through selectTab, which swaps the visible fragment and the selected
 * tab view, then tells the contacts listener whether the contacts tab is now shown. The unread
 * callback is registered in initData and removed in onDestroy with the same object.
 */
package com.evvetor.qingchat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.chat.MainChatFragment;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.contacts.fragment.ContactsFragment;
import com.evvetor.qingchat.contacts.listener.OnSelectionChangedListener;
import com.evvetor.qingchat.discover.DiscoverFragment;
import com.evvetor.qingchat.mine.MineFragment;
import com.evvetor.qingchat.third.reminder.ReminderId;
import com.evvetor.qingchat.third.reminder.ReminderManager;

/**
 * 主界面：消息、通讯录、发现、我四个标签页，消息标签上显示会话未读数。
 * 也是 IM 通知点开后回到的界面（NimSDKOptionConfig 的 notificationEntrance）。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Must equal the position of ContactsFragment in tabFragments and of the contacts view in
     * tabs, since selectTab compares it with the tab index.
     */
    private static final int TAB_CONTACTS = 1;

    private View[] tabs;
    private TextView chatUnreadTv;
    private Fragment[] tabFragments;
    private int currentTab;
    private OnSelectionChangedListener onSelectionChangedListener;

    /**
     * Kept in a field so that onDestroy can pass the very same object when it removes the
     * registration; only the SESSION reminder changes the chat badge.
     */
    private final ReminderManager.UnreadNumChangedCallback unreadNumChangedCallback = new ReminderManager.UnreadNumChangedCallback() {
        @Override
        public void onUnreadNumChanged(int reminderId, int unreadNum) {
            if (reminderId == ReminderId.SESSION) {
                showChatUnread(unreadNum);
            }
        }
    };

    /**
     * 通讯录标签显示或隐藏时回调，它据此显示或隐藏字母索引。
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViews() {
        tabs = new View[]{findViewById(R.id.main_tab_chat), findViewById(R.id.main_tab_contacts),
                findViewById(R.id.main_tab_discover), findViewById(R.id.main_tab_mine)};
        chatUnreadTv = findViewById(R.id.main_tab_chat_unread);
    }

    @Override
    protected void initData() {
        // Uses chatUnreadTv through the callback, so findViews must already have run.
        ReminderManager.getInstance().registerUnreadNumChangedCallback(unreadNumChangedCallback, true);
        tabFragments = new Fragment[]{new MainChatFragment(), new ContactsFragment(), new DiscoverFragment(), new MineFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // currentTab is still 0 here, so the chat tab is the one left visible; the others are
        // added but hidden, which keeps each fragment and its state alive across tab switches.
        for (int i = 0; i < tabFragments.length; i++) {
            transaction.add(R.id.main_tab_content, tabFragments[i]);
            if (i != currentTab) {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commit();
        // Indexes tabs by currentTab, which relies on tabs having been filled in findViews.
        tabs[currentTab].setSelected(true);
    }

    @Override
    protected void initListener() {
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the index of the clicked view by identity within tabs; a view that is not a tab
        // matches nothing and changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Clicking the tab that is already shown does nothing, and the listener is not called
        // again.
        if (index == currentTab) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(tabFragments[currentTab])
                .show(tabFragments[index])
                .commit();
        tabs[currentTab].setSelected(false);
        tabs[index].setSelected(true);
        currentTab = index;
        if (onSelectionChangedListener != null) {
            // Reports true only when index 1 (contacts) becomes visible, and false when leaving it
            // for any other tab.
            onSelectionChangedListener.onSelectionChanged(index == TAB_CONTACTS);
        }
    }

    private void showChatUnread(int unreadNum) {
        // Zero or a negative count hides the badge; any positive count shows it.
        chatUnreadTv.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the text: 150 shows "99+", 42 shows "42".
        chatUnreadTv.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
    }

    @Override
    protected void onDestroy() {
        // Passing false with the same callback removes the registration made in initData, so the
        // manager no longer calls into a destroyed activity.
        ReminderManager.getInstance().registerUnreadNumChangedCallback(unreadNumChangedCallback, false);
        super.onDestroy();
    }
}
