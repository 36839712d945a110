/*
 * Lets the user pick contacts as a share target. One contact gets the share in that person's
 * one-to-one session; two or more first get a group created through the server, and the share then
 * goes into the new group. initData sets up the title bar and list and requests up to 3000
 * friends. onSuccessEntity routes each response by URL: friends are sorted by pinyin before
 * reaching FriendAdapter, and a created group is opened for sharing. The adapter reports
 * selections through onSelectionChanged, which mirrors them into selectedFriends and toggles the
 * confirm button; onClick reads that copy to choose between the two paths.
 */
package com.evvetor.qingchat.common.activity;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.bean.CreateTeamEntity;
import com.evvetor.qingchat.common.adapter.FriendAdapter;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.check.ShareManager;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.ContactPresenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.listener.SelectionListener;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.SideBar;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareP2pOrNewTeamActivity extends ShareBaseActivity implements
        SelectionListener<Friend> , SideBar.OnLetterChangedListener {

    /**
     * Opens the picker for existing groups instead of choosing contacts.
     */
    private TextView shareTeamTv;

    private FriendAdapter friendAdapter;
    /**
     * Copy of the adapter's latest selection; its size on confirm decides between a one-to-one
     * share and a new group.
     */
    private List<Friend> selectedFriends = new ArrayList<>();
    /**
     * Full loaded friend list, replaced in place on each successful load and sorted before it is
     * given to the adapter.
     */
    private List<Friend> friends = new ArrayList<>();

    private SideBar sideBar;
    private TextView letterTv;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_share_p2p);
    }

    @Override
    protected void initView() {
        super.initView();
        shareTeamTv = findViewById(R.id.share_choice_team_tv);

        sideBar = findViewById(R.id.share_p2p_side_bar);
        letterTv = findViewById(R.id.share_p2p_letter_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // initRecyclerView must run before loadFriends so friendAdapter exists when the response
        // reaches refreshFriendList.
        initTitleBar();
        initRecyclerView();
        loadFriends();
    }

    private void loadFriends() {
        Map<String, String> params = new HashMap<>();
        // One page of 3000 rows is asked for to get the whole list at once; load-more is switched
        // off in initTitleBar, so no further page is ever requested.
        params.put("page", "1");
        params.put("length", "3000");
        params.put("whether_helper", "0");
        params.put("show_self", "0");
        ((ContactPresenter) presenter).loadFriends(UrlConfig.friendListUrl, params);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new FriendAdapter(this);
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setFilterText("more");
    }

    private void initTitleBar() {
        setTitleText(getString(R.string.choice_contact));

        titleBar.getRightTv().setText(getString(R.string.confirm));
        // Confirm starts grey and unclickable; onSelectionChanged enables it once at least one
        // friend is selected.
        titleBar.getRightTv().setClickable(false);
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setTextColor(getResources().getColor(
                R.color.color_8c8c8c));
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Both views route to onClick, which tells them apart by view id.
        titleBar.getRightTv().setOnClickListener(this);
        shareTeamTv.setOnClickListener(this);
        friendAdapter.setSelectionListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSelectionChanged(@NonNull List<Friend> list) {
        // Example: selecting three friends makes confirm white and clickable, with "(3)" after its
        // text; clearing the selection restores the grey, unclickable state.
        if (list.size() > 0) {
            titleBar.getRightTv().setClickable(true);
            titleBar.getRightTv().setTextColor(
                    getResources().getColor(R.color.color_ffffff));
            titleBar.getRightTv().setText(
                    getString(R.string.confirm) + "(" + list.size() + ")");
        } else {
            titleBar.getRightTv().setClickable(false);
            titleBar.getRightTv().setTextColor(
                    getResources().getColor(R.color.color_8c8c8c));
            titleBar.getRightTv().setText(getString(R.string.confirm));
        }
        // Copies the entries rather than keeping the adapter's list object, so selectedFriends
        // only changes here.
        selectedFriends.clear();
        selectedFriends.addAll(list);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == titleBar.getRightTvId()) {
            // One friend shares straight into their chat, more than one creates a group first, and
            // with none selected the click does nothing.
            if (selectedFriends.size() == 1) {
                enterP2pSession();
            } else if (selectedFriends.size() > 1) {
                createTeam();
            }
        } else if (view.getId() == R.id.share_choice_team_tv) {
            // shareBean is passed along so the group picker can finish the same share.
            ActivityNavigator.startTeamSelect(ShareP2pOrNewTeamActivity.this, shareBean);
        }
    }

    private void createTeam() {

        // Reached only with two or more friends selected; each builder skips null entries.
        String userHeadJson = buildUserHeadJson(selectedFriends);
        String groupUids = buildGroupUids(selectedFriends);
        String groupName = buildGroupName(selectedFriends);

        Map<String, String> params = new HashMap<>();
        params.put("group_uid", groupUids);
        params.put("group_name", groupName);
        params.put("userhead", userHeadJson);
        ((ContactPresenter) presenter).createTeam(UrlConfig.createTeamUrl, params);
    }

    /**
     * Builds a JSON array of portraits with the user's own first, then each non-null friend's
     * headpic in selection order, e.g. ["me.png","a.png","b.png"].
     */
    private String buildUserHeadJson(List<Friend> friendList) {
        String selfHead = AccountManager.getInstance().getHeadPic();
        Gson gson = new Gson();
        List<String> heads = new ArrayList<>();
        heads.add(selfHead);
        for (Friend friend : friendList) {
            if (friend != null) {
                heads.add(friend.headpic);
            }
        }
        return gson.toJson(heads);
    }

    /**
     * Joins the friends' uids with commas and drops the trailing one, e.g. uids 12 and 34 give
     * "12,34". The user's own uid is not added, and the substring needs at least one non-null
     * friend to have written a comma.
     */
    private String buildGroupUids(List<Friend> friendList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Friend friend : friendList) {
            if (friend != null) {
                stringBuilder.append(friend.uid).append(",");
            }
        }
        String uids = stringBuilder.toString();
        return uids.substring(0, uids.length() - 1);
    }

    /**
     * The user's nickname comes first, then each friend's, e.g. "Me,Ann,Bob", before truncateName
     * shortens it.
     */
    private String buildGroupName(List<Friend> friendList) {
        String selfName = AccountManager.getInstance().getNickname();
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(selfName).append(",");
        for (Friend friend : friendList) {
            if (friend != null) {
                nameBuilder.append(friend.nickname).append(",");
            }
        }
        String names = nameBuilder.toString();
        // The self name always adds a comma, so there is always one trailing comma to drop here.
        names = names.substring(0, names.length() - 1);
        names = truncateName(names);
        return names;
    }

    private String truncateName(String names) {
        // Keeps the first 16 characters and appends "...", so a name is at most 19 characters; a
        // 20-character list becomes its first 16 plus "...".
        if (names.length() > 16) {
            return names.substring(0, 16) + "...";
        }
        return names;
    }

    /**
     * Shares into the one selected friend's session. With an attachment it goes through share();
     * otherwise the text or image is sent as a message.
     */
    private void enterP2pSession() {
        Friend friend = selectedFriends.get(0);
        ShareItemBean shareItemBean = new ShareItemBean();
        // A one-to-one session is keyed by the friend's uid.
        shareItemBean.sessionId = friend.uid;
        shareItemBean.sessionName = friend.nickname;
        shareItemBean.sessionType = SessionTypeEnum.P2P;
        shareItemBean.sessionPortrait = friend.headpic;
        fillShareInfo(shareItemBean);
        if (attachment != null) {
            ShareManager.getInstance().share(this, shareItemBean, enterType);
        } else {
            ShareManager.getInstance().sendShareMessage(this, shareItemBean, enterType,
                    textOrImage, path);
        }
    }

    @Override
    public void onSuccessEntity(String url, int requestCode, DataEntity result) {
        // Responses are told apart by request URL; any other URL just shows the server's content
        // message.
        if (UrlConfig.friendListUrl.equals(url)) {
            Object data = result.data;
            List<Friend> list = JsonUtil.parseList(JsonUtil.toJson(data), Friend.class);
            // An empty or unparsable list leaves friends and the empty view as they were.
            if (list != null && list.size() > 0) {
                friends.clear();
                friends.addAll(list);
                refreshFriendList();
            }
        } else if (UrlConfig.createTeamUrl.equals(url)) {
            ToastUtil.showShort("群组创建成功");
            // Relies on the presenter having parsed the create-team response data into a
            // CreateTeamEntity.
            enterTeamSession((CreateTeamEntity) result.data);
        } else {
            ToastUtil.showShort(result.content);
        }
    }

    /**
     * Same share branching as enterP2pSession, aimed at the newly created group as a Team session
     * keyed by its group_id.
     */
    private void enterTeamSession(CreateTeamEntity createTeamEntity) {
        ShareItemBean shareItemBean = new ShareItemBean();
        shareItemBean.sessionId = createTeamEntity.group_id;
        shareItemBean.sessionName = createTeamEntity.group_name;
        shareItemBean.sessionType = SessionTypeEnum.Team;
        shareItemBean.sessionPortrait = createTeamEntity.group_pic;
        fillShareInfo(shareItemBean);
        if (attachment != null) {
            ShareManager.getInstance().share(this, shareItemBean, enterType);
        } else {
            ShareManager.getInstance().sendShareMessage(this, shareItemBean, enterType,
                    textOrImage, path);
        }
    }

    private void refreshFriendList() {
        // This path is only reached with a non-empty list, so in practice the empty view is hidden
        // here.
        if (friends.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The pinyin-assigned list replaces friends when it is not null; otherwise the existing
        // entries are sorted as they are. The comparator reads pinYin, so every entry needs it
        // set.
        List<Friend> newFriend = FriendSorter.getInstance().assignPinYin(friends);
        if (newFriend != null) {
            friends.clear();
            friends.addAll(newFriend);
        }
        // "@" sorts first, "#" last, the rest by pinyin
        Collections.sort(friends, (friend, t1) -> {
            // Trace: "@" against "b" gives -1, "b" against "#" gives -1, "#" against "a" gives 1,
            // and "a" against "c" falls to compareTo.
            if (friend.pinYin.equals(t1.pinYin)) {
                return 0;
            } else if (friend.pinYin.equals("@") || t1.pinYin.equals("#")) {
                return -1;
            } else if (friend.pinYin.equals("#") || t1.pinYin.equals("@")) {
                return 1;
            } else {
                return friend.pinYin.compareTo(t1.pinYin);
            }
        });
        friendAdapter.setItems(friends);
    }

    @Override
    public void onFailedEntity(String url, int requestCode, DataEntity entity) {
        ErrorHandler.handleError(entity, this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The adapter is cleared at once, while friends keep their old contents until a non-empty
        // reload replaces them.
        friendAdapter.clear();
        loadFriends();
    }

    @Override
    public void onLetterChanged(String s) {
        sideBar.setTextView(letterTv);
        // getPositionForSection gives -1 when no entry falls under that letter, and the list then
        // stays where it is.
        int position = friendAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            // An offset of 0 pins the section's first item to the top; scrollToPosition alone only
            // brings it into view.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }
}
