/*
 * Shows the user's friends as a refreshable list indexed by letter. initData builds the adapter
 * and calls loadFriends, which sends the friend-list request through ContactsPresenter. The reply
 * comes back in onSuccess or onFailed, and a non-empty result goes through updateFriendList, which
 * caches it, assigns initials, sorts it and fills the adapter. Pull-to-refresh and five EventBus
 * friend events repeat the same request. initListener wires up the search box, the side bar and
 * adapter clicks, and must run after initData because it uses the adapter; the EventBus
 * registration made there is undone in onDestroy.
 */
package com.evvetor.qingchat.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.base.BaseFragment;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.adapter.ContactListAdapter;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.contacts.listener.OnNewFriendsListener;
import com.evvetor.qingchat.contacts.listener.OnSelectionChangedListener;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.ui.store.LocalStore;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.widget.CommSearchView;
import com.evvetor.qingchat.widget.DragPointView;
import com.evvetor.qingchat.widget.SideBar;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 联系人界面
 */
public class ContactsFragment extends BaseFragment implements
        View.OnClickListener, EventListener, OnRefreshListener {
    private CommSearchView searchView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView letterView;
    private View noDataView;
    private ContactListAdapter adapter;
    /**
     * Backing list passed to the adapter; updateFriendList refills it in place, and handleFailed
     * reads its size to decide whether the empty view shows.
     */
    private List<Friend> friends = new ArrayList<>();
    /**
     * Supplied by the adapter through onDragPointUpdated; while it is null, showLetter does
     * nothing.
     */
    private DragPointView dragPointView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    @Override
    public BasePresenter createPresenter() {
        return createContactsPresenter();
    }

    /**
     * loadFriends casts presenter to ContactsPresenter, which holds because createPresenter
     * returns the object built here.
     */
    public ContactsPresenter createContactsPresenter() {
        return new ContactsPresenter();
    }

    @Override
    public void initView(View containerView, Bundle savedInstanceState) {
        searchView = containerView.findViewById(R.id.contacts_fragment_search);
        refreshLayout = containerView.findViewById(R.id.refresh_layout);
        recyclerView = containerView.findViewById(R.id.contacts_fragment_recycler_view);
        sideBar = containerView.findViewById(R.id.contacts_fragment_side_bar);
        letterView = containerView.findViewById(R.id.contacts_fragment_letter);
        noDataView = containerView.findViewById(R.id.contacts_fragment_no_data);
    }

    @Override
    public void initData() {
        // adapter is created here, and initListener and updateFriendList dereference it, so this
        // must run before them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        loadFriends();
    }

    /**
     * Asks for page 1 with length 3000 and never requests a further page; handleSuccess recognises
     * the reply by the UrlConfig.FRIEND_LIST tag.
     */
    public void loadFriends() {
        Map<String, String> m = new HashMap<>();
        m.put("page", "1");
        m.put("length", "3000");
        m.put("whether_helper", "1");
        m.put("show_self", "0");
        ((ContactsPresenter) presenter).loadFriends(UrlConfig.FRIEND_LIST, m);
    }

    private void updateFriendList(List<Friend> list){
        // The list is cached as received; assignPinYin then sets pinYin on these same Friend
        // objects and returns them in a new list of the same size.
        ChatCacheManager.getInstance().saveFriends(list);
        // 获得所有人的拼音
        List<Friend> sortedList = FriendSorter.getInstance().assignPinYin(list);
        if (sortedList != null) {
            // Clearing first means a reload replaces the previous friends instead of adding
            // duplicates.
            friends.clear();
            friends.addAll(sortedList);
        }

        if (friends.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            // 根据a-z进行排序s
            Collections.sort(friends, (lhs, rhs) -> {
                if (lhs.pinYin.equals(rhs.pinYin)) {
                    return 0;
                } else if (lhs.pinYin.equals("@") || rhs.pinYin.equals("#")) {
                    return -1;
                } else if (lhs.pinYin.equals("#") || rhs.pinYin.equals("@")) {
                    return 1;
                } else {
                    return lhs.pinYin.compareTo(rhs.pinYin);
                }
            });
        }
        // Called on both branches, so the adapter always receives the current contents of friends.
        adapter.setItems(friends);
    }

    /**
     * Registered with MainActivity in initListener; shows or hides the side bar when the activity
     * reports a change.
     */
    private OnSelectionChangedListener sideBarVisibilityListener = new OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(boolean visibile) {
            if (sideBar != null) {
                sideBar.setVisible(visibile);
            }
        }
    };


    /**
     * '↑' scrolls to the top. Any other letter scrolls to the row of the first entry with that
     * initial; row 0 is the header, so a first 'B' at index 5 is row 6. A position of -1 means no
     * entry has that initial, and the list stays where it is.
     */
    private SideBar.OnLetterChangedListener letterChangeListener = letter -> {
        sideBar.setTextView(letterView);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if ("↑".equals(letter)) {
            //滚动recyclerView到0位角
            recyclerView.scrollToPosition(0);
            // scrollToPosition only brings the row into view; scrollToPositionWithOffset with
            // offset 0 also aligns it with the top edge.
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            String selectedLetter = letter;
            // 该字母首次出现的位置
            int position = adapter.getPositionForSection(selectedLetter.charAt(0));
            int scrollPosition = position + 1;
            if (position != -1) {
                recyclerView.scrollToPosition(scrollPosition);
                layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
            }
        }
    };


    private OnNewFriendsListener friendItemListener = new OnNewFriendsListener() {
        @Override
        public void onItemClick(int position) {
            // Looks up the clicked friend in the adapter; uid "1" opens its session through
            // SessionHelper, and every other uid opens a P2P chat through ActivityNavigator.
            Friend friend = (Friend) adapter.getItem(position);
            if ("1".equals(friend.uid)) {
                SessionHelper.startP2PSession(getActivity(), friend.uid);
            } else {
                ActivityNavigator.startChat(getActivity(), friend.uid, SessionTypeEnum.P2P.getValue());
            }
        }

        @Override
        public void onDragPointUpdated(DragPointView dragPointView) {
            // Keeping the adapter's drag point here lets onMessage update it later through
            // showLetter.
            ContactsFragment.this.dragPointView = dragPointView;
            // Requests that arrived before this list was shown are kept in LocalStore.
            if (!TextUtils.isEmpty(LocalStore.getInstance().get("mt_contact_unread"))) {
                showLetter(LocalStore.getInstance().get("mt_contact_unread"));
            }
        }
    };

    @Override
    public void initListener() {
        searchView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setListener(friendItemListener);
        sideBar.setOnTouchingLetterChangedListener(letterChangeListener);
        // The host must be MainActivity, or this cast throws; when the fragment is detached,
        // getActivity() is null and the side-bar listener is not set.
        MainActivity parent = (MainActivity) getActivity();
        if (parent != null) {
            parent.setOnSelectionChangedListener(sideBarVisibilityListener);
        }
        // From here until onDestroy, posted events reach onMessage.
        EventBus.getInstance().register(this);
    }

    /**
     * Makes the drag point visible with the given text, and returns quietly until the adapter has
     * supplied the view.
     */
    public void showLetter(String letter) {
        if (dragPointView != null) {
            dragPointView.setVisibility(View.VISIBLE);
            dragPointView.setText(letter);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Hides the empty view for the reload; handleFailed, or updateFriendList on a non-empty
        // reply, sets it again.
        noDataView.setVisibility(View.GONE);
        loadFriends();
    }

    @Override
    public void onFailed(String tag, int id, Object data) {
        // Both callbacks cast the payload to DataEntity, so any other type throws
        // ClassCastException here.
        handleFailed(tag, id, (DataEntity) data);
    }

    @Override
    public void onSuccess(String tag, int id, Object data) {
        handleSuccess(tag, id, (DataEntity) data);
    }

    public void handleSuccess(String tag, int id, DataEntity data) {
        // Stops the refresh indicator for every reply, whatever its tag.
        refreshLayout.finishRefresh();
        if (data != null) {
            if (UrlConfig.FRIEND_LIST.equals(tag)) {
                // data.data is turned back into JSON and parsed as Friend objects; a null or empty
                // result leaves the current list and the empty view untouched.
                List<Friend> friendList = JsonUtil.parseList(JsonUtil.toJson(data.data), Friend.class);
                if (friendList != null && friendList.size() > 0) {
                    updateFriendList(friendList);
                }
            }
        }
    }

    public void handleFailed(String tag, int id, DataEntity data) {
        refreshLayout.finishRefresh();
        // A failed reload keeps the previous friends, so the empty view shows only when nothing
        // had been loaded.
        if (friends.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        if (data != null) {
            // Errors are reported only when the failure carries a DataEntity.
            ErrorHandler.handleError(data, getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        if (searchView.getId() == v.getId()) {
            ActivityNavigator.startSearch(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initListener, so this fragment no longer receives events
        // after it is destroyed.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onMessage(String event, Object data) {
        // The switch is case-sensitive and throws on a null event; each of the five friend-change
        // events reloads the whole list, while mt_contact_notify ignores data and re-reads the
        // unread value from LocalStore.
        switch (event) {
            case "mt_friend_add_friend":
            case "mt_friend_add_black_list":
            case "mt_friend_remove_black_list":
            case "mt_friend_remarks_change":
            case "MT_FRIEND_REMOVE_FRIEND":
                loadFriends();
                break;
            case "mt_contact_notify":
                showLetter(LocalStore.getInstance().get("mt_contact_unread"));
                break;
            default:
                break;
        }
    }
}
