/*
 * Lets the user pick a group member to mention and returns that member to the caller. On start it
 * posts the group id to the group-members URL through the presenter. The response comes back
 * through onSuccess or onFailed, which cast it and forward to handleSuccess or handleFailure.
 * showFriends assigns pinyin, sorts the members into the friends field and hands them to the
 * adapter, while search typing filters that same field and the side bar jumps to a letter's first
 * row. Tapping a row, or the "everyone" row shown only to role 1 or 2 users, puts a Friend in the
 * "friend_entity" extra, sets result -1 (Activity.RESULT_OK) and finishes.
 */
package com.evvetor.qingchat.chat.ait;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.listener.ItemClickListener;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.SideBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class AitActivity extends BaseFragmentActivity implements View.OnClickListener, ItemClickListener<Friend>,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Reset to 1 on refresh and incremented on load-more.
     */
    protected int pageIndex = 1;

    /**
     * Filled from the "group_id" extra in initExtras and sent as the only request parameter.
     */
    protected String groupId = "";

    /**
     * Full sorted member list from the last successful load; filtering always reads from it, so
     * each keystroke filters from scratch rather than narrowing the previous result.
     */
    private List<Friend> friends = new ArrayList<>();
    private View emptyLine = null;
    private TextView centerTextView = null;
    private SideBar sideBar = null;
    private RelativeLayout allLayout = null;
    private RecyclerView recyclerView = null;
    private RefreshLayout refreshLayout = null;
    private CommTitle commTitle = null;
    private CommSearchEditText searchEditText = null;
    private ImageView allIcon = null;
    private AitAdapter adapter = null;

    /**
     * Maps a touched letter to the adapter's first row whose pinyin starts with that character; a
     * result of -1 means no such row, so nothing scrolls.
     */
    private SideBar.OnLetterChangedListener sideBarListener = letter -> {
        sideBar.setTextView(centerTextView);
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // scrollToPosition alone only brings the row into view; the offset call with 0 pins it
            // to the top edge.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Uses the whole field text, not the changed segment; empty text keeps every member
            // because contains("") is true.
            String newText = searchEditText.getEditText().getText().toString();
            adapter.setItems(
                    filterFriends(newText));
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    protected AitPresenter createPresenter() {
        return new AitPresenter();
    }

    // Untyped callbacks are passed on to the typed handlers below
    @Override
    public void onFailed(String url, int code, Object entity) {
        handleFailure(url, code, (DataEntity) entity);
    }

    @Override
    public void onSuccess(String url, int code, Object entity) {
        handleSuccess(url, code, (DataEntity) entity);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.ait_activity);
    }

    /**
     * Without the extra, groupId becomes null instead of keeping its "" default.
     */
    @Override
    protected void initExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra("group_id");
        }
    }

    @Override
    protected void findViews() {
        commTitle = findViewById(R.id.ait_commtitle);
        searchEditText = findViewById(R.id.ait_search_et);
        emptyLine = findViewById(R.id.ait_empty_line);
        allLayout = findViewById(R.id.ait_all_rlyt);
        allIcon = findViewById(R.id.ait_all_icon);
        refreshLayout = findViewById(R.id.ait_refreshlayout);
        recyclerView = findViewById(R.id.ait_recyclerview);
        centerTextView = findViewById(R.id.ait_center_tv);
        sideBar = findViewById(R.id.ait_sidebar);
        commTitle.setTitle("选择成员");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initView() {
        // The adapter created in this method is registered on in initListener, so that method
        // needs this one to have run first.
        searchEditText.requestFocus();
        searchEditText.setBackVisibility(false);
        searchEditText.setIconVisibility(true);
        searchEditText.setLineVisibility(true);
        searchEditText.setSearchViewColor(Color.WHITE);
        ClickUtils.showSoftInput(searchEditText.getEditText());
        sideBar.setTextView(centerTextView);
        adapter = new AitAdapter(AitActivity.this);
        adapter.setFilterText("single");
        recyclerView.setAdapter(adapter);
        loadFriends();
    }

    @Override
    protected void initListener() {
        allLayout.setOnClickListener(this);
        commTitle.getLeftIv().setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setListener(this);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        searchEditText.getEditText().addTextChangedListener(textWatcher);

    }

    @Override
    public void onClick(View view) {
        // The back icon closes with no result set; the "everyone" row returns a placeholder Friend
        // whose only field set here is the nickname.
        int view_id = view.getId();
        if (view_id == commTitle.getLeftIvId()) {
            finish();
        } else if (view_id == allLayout.getId()) {
            Friend friend = new Friend();
            friend.nickname = "所有人";
            Intent intent = new Intent();
            intent.putExtra("friend_entity", (Parcelable) friend);
            setResult(-1, intent);
            finish();
        }
    }

    private void loadFriends() {
        // Without a network no request is sent, so the refresh and load-more indicators are
        // stopped here.
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.getResString(R.string.comm_network_error));
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } else if (presenter != null) {
            // LinkedHashMap keeps the parameters in insertion order when they are posted.
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("group_id", "" + groupId);
            ((AitPresenter) presenter).loadFriendList(UrlConfig.groupMembersUrl, linkedHashMap);
        }
    }

    private void showFriends(List<Friend> friendList) {
        // A null list leaves the current rows and the everyone row as they are.
        if (friendList == null) {
            return;
        }
        // If the logged-in uid matches a member whose role, read as text, is "1" or "2", the
        // everyone row and its divider are shown; nothing here hides them again.
        for (Friend friend : friendList) {
            if (AccountManager.getInstance().getUid().equals(friend.uid)) {
                if ("1".equals("" + friend.role) || "2".equals("" + friend.role)) {
                    allLayout.setVisibility(View.VISIBLE);
                    emptyLine.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // If assignPinYin returns null, friends keeps the previous list, which is still re-sorted
        // and shown again.
        List<Friend> arrayList = FriendSorter.getInstance().assignPinYin(friendList);
        if (arrayList != null) {
            friends.clear();
            friends.addAll(arrayList);
        }
        for (Friend friend : friends) {
            if (AccountManager.getInstance().getUid().equals(friend.uid)) {
                if ("1".equals("" + friend.role) || "2".equals("" + friend.role)) {
                    allLayout.setVisibility(View.VISIBLE);
                    emptyLine.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // "@" entries go first, "#" entries last, the rest by pinyin
        Collections.sort(friends, (friend1, friend2) -> {
            // Example: pinyin "@" against "A" returns -1, so "@" comes first; "A" against "#" also
            // returns -1 through the friend2 check, so "#" goes last.
            if (friend1.pinYin.equals(friend2.pinYin)) {
                return 0;
            } else if (friend1.pinYin.equals("@") || friend2.pinYin.equals("#")) {
                return -1;
            } else if (friend1.pinYin.equals("#") || friend2.pinYin.equals("@")) {
                return 1;
            } else {
                return friend1.pinYin.compareTo(friend2.pinYin);
            }
        });
        adapter.setItems(friends);
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
        // Refresh and load-more send the same request, and each response replaces the whole list
        // in showFriends.
        pageIndex = 1;
        loadFriends();
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
        pageIndex++;
        loadFriends();
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onSuccess(url, code, entity);
        // Both indicators are stopped whatever the outcome, since only one of them is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Responses that arrive once the presenter is gone are dropped after the indicators stop.
        if (getPresenter() == null) {
            return;
        }
        if (entity != null) {
            if (UrlConfig.groupMembersUrl.equals(url)) {
                // Unchecked cast; other URLs are ignored here.
                showFriends((List<Friend>) entity.data);
                return;
            }
        }
    }

    public void handleFailure(String url, int code, DataEntity entity) {
        super.onFailed(url, code, entity);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    // Returns null when no members are loaded yet
    protected List<Friend> filterFriends(String keyword) {
        // Matching is case-sensitive and by substring on nickname, phone or remarks; for example
        // keyword "li" matches nickname "Alice" but not "LI". Results keep the sorted order.
        List<Friend> friendList = new ArrayList();
        if (friends == null || friends.size() == 0) {
            return null;
        }

        int size = friends.size();
        for (int loop = 0; loop < size; loop++) {
            Friend friend = friends.get(loop);
            if (!friend.nickname.contains(keyword)
                    && !friend.phone.contains(keyword)
                    && !friend.remarks.contains(keyword)) {
                continue;
            }
            friendList.add(friend);
        }
        return friendList;
    }


    public void onItemClick(@NonNull Friend friend) {
        // Null is still checked despite @NonNull, so a null friend ends without a result.
        if (friend == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("friend_entity", (Parcelable) friend);
        setResult(-1, intent);
        finish();
    }


}
