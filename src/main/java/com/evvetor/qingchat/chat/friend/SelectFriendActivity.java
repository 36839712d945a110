/*
 * Group-member picker. It reads the group uid and preselected member ids from the intent, loads
 * the members with loadGroupMembers, sorts them by pinYin, marks the preselected ones and shows
 * them in a selectable FriendAdapter. The search box filters the loaded list, and the side bar
 * scrolls to a letter's first row. Confirming returns the selected friends and whether they cover
 * the whole list. The adapter is created in initData, which must run before initListener, because
 * initListener registers listeners on it.
 */
package com.evvetor.qingchat.chat.friend;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.listener.SelectionListener;
import com.evvetor.qingchat.widget.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择好友Activity
 *
 */

public class SelectFriendActivity extends BaseSelectActivity implements SelectionListener<Friend> {

    private ArrayList<Friend> selectedFriends = new ArrayList<>();
    private String keyword = "";
    private String account = "";// 群的uid
    private String selectedUserIds = "";// 成员id集合
    private FriendAdapter adapter = null;

    /**
     * The letter's character code is the section number FriendAdapter expects. A result of -1
     * means no friend has that initial, so nothing scrolls.
     */
    private SideBar.OnLetterChangedListener sideBarListener = letter -> {
        sideBar.setTextView(centerText);
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // An offset of 0 brings the section's first row to the top edge rather than anywhere
            // in view.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String keyword = searchView.getEditText().getText().toString();
            // Each keystroke rebuilds the shown rows from the full list. When nothing is loaded,
            // filterFriends returns null, and that null goes to the adapter.
            adapter.setItems(filterFriends(keyword));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onFailed(String tag, int errCode, Object obj) {
        super.onFailed(tag, errCode, obj);

    }

    @Override
    public void onSuccess(String tag, int statusCode, Object obj) {
        super.onSuccess(tag, statusCode, obj);

    }

    @Override
    protected void initExtras() {
        account = getIntent().getStringExtra("account");
        selectedUserIds = getIntent().getStringExtra("selected_userids");
    }

    @Override
    protected void initData() {
        super.initData();

        adapter = new FriendAdapter(this);
        // "more" is the mode in which FriendAdapter lets taps toggle selection.
        adapter.setFilterText("more");
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void loadData() {
        if (presenter != null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // Only the group uid is sent. pageIndex is not part of the request.
            params.put("group_id", "" + account);
            ((FriendPresenter) presenter).loadGroupMembers(UrlConfig.GROUP_MEMBERS, params);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setSelectionListener(this);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        searchView.getEditText().addTextChangedListener(searchWatcher);
    }

    private void refreshFriendList() {
        // The empty view is chosen from the list before sorting. Sorting does not change its size.
        if (friends.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        List<Friend> tempList = FriendSorter.getInstance().assignPinYin(friends);
        if (tempList != null) {
            // Replaced in place, so the field keeps the same list object.
            friends.clear();
            friends.addAll(tempList);
        }
        // "@" sorts first and "#" sorts last, and other initials compare as strings. For example,
        // "#", "B", "@", "A" become "@", "A", "B", "#".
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
        adapter.setItems(friends);
        markSelectedFriends();
    }

    private void markSelectedFriends() {
        // A uid counts as selected when it equals one of the comma-separated ids in the raw id
        // string.
        if (!TextUtils.isEmpty(selectedUserIds)) {
            List<Friend> temp = new ArrayList<Friend>();
            for (Friend f : friends) {
                if (f != null) {
                    // The match is on exact ids. With "12,34", uid "34" is selected but "3" is
                    // not.
                    if (Arrays.asList(selectedUserIds.split(",")).contains(f.uid)) {
                        f.setSelected(true);
                        temp.add(f);
                    }
                } else {
                    // A null entry ends marking early, before selectedFriends or the adapter are
                    // updated.
                    return;
                }
            }
            // Copies the matches into selectedFriends before the adapter receives that list as its
            // selection.
            onSelectionChanged(temp);
            adapter.setSelectedItems(selectedFriends);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectionChanged(@NonNull List<Friend> items) {
        selectedFriends.clear();
        selectedFriends.addAll(items);

    }

    @Override
    public void handleSuccess(String tag, int errCode, DataEntity entity) {
        super.handleSuccess(tag, errCode, entity);

        if (getPresenter() != null) {
            if (entity != null) {
                if (UrlConfig.GROUP_MEMBERS.equals(tag)) {
                    List<Friend> members = (List<Friend>) entity.data;
                    if (members != null && members.size() > 0) {
                        // Only page 1 replaces the list. Later pages re-sort the existing list. An
                        // empty or missing response leaves the list and the empty view unchanged.
                        if (pageIndex == 1) {
                            friends.clear();
                            friends.addAll(members);
                        }
                        refreshFriendList();
                    }

                }

            }

        }
    }

    @Override
    public void handleFailure(String tag, int errCode, DataEntity entity) {
        super.handleFailure(tag, errCode, entity);
    }

    @Override
    public void onClick(View view) {

        // super closes the screen when the back icon is tapped. The confirm text is handled below.
        super.onClick(view);

        if (view.getId() == titleBar.getRightTvId()) {
            boolean isAllMember = false;
            // The comparison is against the full member list, not the rows currently shown by a
            // search.
            if (selectedFriends.size() == friends.size()) {
                isAllMember = true;
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selected_list", selectedFriends);
            intent.putExtra("is_all_member", isAllMember);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
