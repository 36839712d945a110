/*
 * Screen for choosing contacts who receive content passed in through the open SDK. The share
 * payload comes from the "share" intent extra. The presenter loads the friend list, which is
 * sorted by pinyin and shown in a FriendAdapter. Adapter selection changes drive the confirm
 * button. On confirm, one friend gets a direct P2P share. Two or more friends cause a
 * team-creation request first, and its success response then shares into the new team. Presenter
 * callbacks are routed by request tag, and the adapter must exist from initListener before any
 * friend data or refresh arrives.
 */
package com.evvetor.qingchat.sdk;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.bean.CreateTeamEntity;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.adapter.FriendAdapter;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.listener.SelectionListener;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.SideBar;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateNewChatActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnRefreshListener {

  private CommTitle titleBar;
  private TextView chooseTeamTv;
  private SideBar sideBar;
  private TextView letterTv;
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private View noDataView;
  private FriendAdapter adapter;
  private OpenSdkShareHandler shareSender;
  private OpenSdkShareBean shareBean;
  /**
   * Copy of the adapter's most recent selection, which onClick uses to choose between P2P sharing
   * and team creation.
   */
  private List<Friend> selectedFriends = new ArrayList<>();
  /**
   * Loaded friends, replaced in place and re-sorted by refreshContacts whenever a non-empty list
   * arrives.
   */
  private List<Friend> allFriends = new ArrayList<>();

  @Override
  protected Presenter createPresenter() {
    return createOpenSdkPresenter();
  }

  @Override
  public void onFailed(String tag, int code, Object result) {
    // The cast requires every presenter result to be a DataEntity; any other type throws
    // ClassCastException.
    onDataFailed(tag, code, (DataEntity) result);
  }

  @Override
  public void onSuccess(String tag, int code, Object result) {
    onDataSuccess(tag, code, (DataEntity) result);
  }

  /**
   * Overridable factory; requestFriends and createTeam cast the presenter back to
   * OpenSdkPresenter, so any override must return that type or a subclass.
   */
  protected OpenSdkPresenter createOpenSdkPresenter() {
    return new OpenSdkPresenter();
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.create_new_chat_activity);
  }

  @Override
  protected void initExtras() {
    // Stored without checks and later handed unchanged to the share handler and to the team-list
    // screen.
    shareBean = (OpenSdkShareBean)getIntent().getSerializableExtra("share");
    shareSender = new OpenSdkShareHandler(this);
  }

  @Override
  protected void initView() {
    titleBar = findViewById(R.id.share_title_layout);
    chooseTeamTv = findViewById(R.id.share_choice_team_tv);
    sideBar = findViewById(R.id.share_p2p_side_bar);
    letterTv = findViewById(R.id.share_p2p_letter_tv);

    refreshLayout = findViewById(R.id.refresh_layout);
    recyclerView = findViewById(R.id.share_recycler_view);
    noDataView = findViewById(R.id.no_data_tv);
  }

  @Override
  protected void initListener() {
    titleBar.getLeftIv().setOnClickListener(this);
    titleBar.getRightTv().setOnClickListener(this);
    chooseTeamTv.setOnClickListener(this);
    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
      @Override public void onLetterChanged(String s) {
        sideBar.setTextView(letterTv);
        // Only the first character of the touched letter is used; -1 means no item belongs to that
        // section, so nothing scrolls.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
          recyclerView.scrollToPosition(position);
          LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
          // An offset of 0 pins the section's first item to the top edge, whereas scrollToPosition
          // alone only makes it visible somewhere.
          mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
      }
    });

    refreshLayout.setEnableLoadMore(false);
    refreshLayout.setOnRefreshListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new FriendAdapter(this);
    recyclerView.setAdapter(adapter);
    adapter.setFilterText("more");
    adapter.setSelectionListener(new SelectionListener<Friend>() {

      @Override public void onSelectionChanged(@NonNull List<Friend> selectedItems) {
        updateSelection(selectedItems);
      }
    });
  }

  /**
   * With 3 selected, the button becomes white, clickable and reads the confirm text followed by
   * "(3)"; with none it turns grey and unclickable. The list is then copied so onClick sees this
   * selection.
   */
  private void updateSelection(List<Friend> selectedItems) {
    if (selectedItems.size() > 0) {
      titleBar.getRightTv().setClickable(true);
      titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
      titleBar.getRightTv().setText(getString(R.string.confirm) +"(" + selectedItems.size() + ")");
    } else {
      titleBar.getRightTv().setClickable(false);
      titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_8c8c8c));
      titleBar.getRightTv().setText(getString(R.string.confirm));
    }
    selectedFriends.clear();
    selectedFriends.addAll(selectedItems);
  }

  @Override
  protected void initData() {
    titleBar.setTitle(getString(R.string.choice_contact));
    titleBar.getRightTv().setText(getString(R.string.confirm));
    // Confirm starts disabled and is enabled only by updateSelection once something is selected.
    titleBar.getRightTv().setClickable(false);
    titleBar.getRightTv().setVisibility(View.VISIBLE);
    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_8c8c8c));
    requestFriends();
  }

  private void requestFriends() {
    Map<String, String> map = new HashMap<>();
    // A single page is requested, so the screen shows only what that one page returns.
    map.put("page", "1");
    map.put("length", "3000");// 不分页,传大点
    map.put("whether_helper", "0");
    map.put("show_self", "0");
    ((OpenSdkPresenter) presenter).loadFriends(UrlConfig.FRIEND_LIST, map);
  }

  @Override public void onClick(View v) {
    // A size of 0 matches neither branch, so confirm does nothing even if the click arrives.
    if (v.getId() == titleBar.getRightTvId()) {
      // 确认提交分享
      if (selectedFriends.size() == 1) {
        shareToP2P();
      } else if (selectedFriends.size() > 1) {
        createTeam();
      }
    } else if (v.getId() == R.id.share_choice_team_tv) {
      // 选择群聊列表跳转
      ActivityNavigator.toShareTeamList(this, shareBean);

    } else if (v.getId() == titleBar.getLeftIvId()) {
      finish();
    }
  }

  private void shareToP2P() {
    // Exactly one friend is selected on this path, so index 0 is that friend.
    Friend friend = selectedFriends.get(0);
    ShareItemBean shareItemBean = new ShareItemBean();
    shareItemBean.sessionId = friend.uid;
    shareItemBean.sessionName = friend.nickname;
    shareItemBean.sessionType = SessionTypeEnum.P2P;
    shareItemBean.sessionPortrait = friend.headpic;
    shareSender.shareMessage(this, shareItemBean, shareBean);
  }

  private void createTeam() {
    // The uid list holds only the selected friends, while the avatars and name also start with the
    // current user's own entries.
    String userPics = buildUserHeads(selectedFriends);
    String uids = buildUids(selectedFriends);
    String nicknames = buildNicknames(selectedFriends);
    Map<String, String> map = new HashMap<>();
    map.put("group_uid", uids);
    map.put("group_name", nicknames);
    map.put("userhead", userPics);
    ((OpenSdkPresenter) presenter).createTeam(UrlConfig.CREATE_TEAM, map);
  }

  public void onDataSuccess(String tag, int code, DataEntity entity) {
    // The base class handling runs before the tag-specific handling below; a null entity is
    // ignored entirely.
    super.onSuccess(tag, code, entity);
    if (entity != null) {
      if (UrlConfig.FRIEND_LIST.equals(tag)) {
        String json = JsonUtil.toJson(entity.data);
        List<Friend> friends = JsonUtil.parseList(json, Friend.class);
        // A null or empty parse leaves allFriends and the adapter as they were.
        if (friends != null && friends.size() > 0) {
          allFriends.clear();
          allFriends.addAll(friends);
          refreshContacts();
        }
      } else if (UrlConfig.CREATE_TEAM.equals(tag)) {
        ToastUtil.showShort("群组创建成功");
        // The CREATE_TEAM response data must be a CreateTeamEntity; its group id, name and picture
        // become the team share target.
        shareToTeam((CreateTeamEntity)entity.data);
      } else {
        // Any other tag just shows the server's content text.
        ToastUtil.showShort(entity.content);
      }
    }
  }

  public void onDataFailed(String tag, int code, DataEntity entity) {
    super.onFailed(tag, code, entity);
    // Every failure, whatever the tag, goes to ErrorHandler.
    ErrorHandler.handleError(entity, this);
  }

  private void shareToTeam(CreateTeamEntity teamEntity) {
    ShareItemBean shareItemBean = new ShareItemBean();
    shareItemBean.sessionId = teamEntity.group_id;
    shareItemBean.sessionName = teamEntity.group_name;
    shareItemBean.sessionType = SessionTypeEnum.Team;
    shareItemBean.sessionPortrait = teamEntity.group_pic;

    shareSender.shareMessage(this, shareItemBean, shareBean);
  }

  private void refreshContacts() {
    if (allFriends.size() <= 0) {
      noDataView.setVisibility(View.VISIBLE);
    } else {
      noDataView.setVisibility(View.GONE);
    }
    // If assignPinYin returns null, the current order is kept but still sorted below; the
    // comparator requires every pinYin to be non-null.
    List<Friend> sortedContacts = FriendSorter.getInstance().assignPinYin(allFriends);
    if (sortedContacts != null) {
      allFriends.clear();
      allFriends.addAll(sortedContacts);
    }
    //排序
    Collections.sort(allFriends, (o1, o2) -> {
      if (o1.pinYin.equals(o2.pinYin)) {
        return 0;
      } else if (o1.pinYin.equals("@") || o2.pinYin.equals("#")) {
        return -1;
      } else if (o1.pinYin.equals("#") || o2.pinYin.equals("@")) {
        return 1;
      } else {
        return o1.pinYin.compareTo(o2.pinYin);
      }
    });

    adapter.setItems(allFriends);
  }

  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Only the displayed items are cleared; allFriends keeps its old contents until a non-empty
    // response replaces them.
    adapter.clear();
    requestFriends();
  }

  private String buildUserHeads(List<Friend> friendList) {
    // Builds a JSON array string with the user's avatar first, then each non-null friend's
    // headpic, e.g. ["me.png","b.png","c.png"].
    String userHead = AccountManager.getInstance().getHeadPic();
    Gson gson = new Gson();

    List groupUsers = new ArrayList<String>();
    groupUsers.add(userHead);
    for (Friend baseBean : friendList) {
      if (baseBean != null) {
        groupUsers.add(baseBean.headpic);
      }
    }
    return gson.toJson(groupUsers);
  }

  private String buildUids(List<Friend> friendList) {
    StringBuilder sb = new StringBuilder();
    for (Friend baseBean : friendList) {
      if (baseBean != null) {
        sb.append(baseBean.uid).append(",");
      }
    }
    String uids = sb.toString();
    // Drops the trailing comma, e.g. "12,34," becomes "12,34"; this needs at least one non-null
    // friend, since an empty string makes substring(0, -1) throw.
    return uids.substring(0, uids.length() - 1);
  }

  private String buildNicknames(List<Friend> friendList) {
    String name = AccountManager.getInstance().getNickname();
    StringBuilder sb = new StringBuilder().append(name).append(",");
    for (Friend baseBean : friendList) {
      if (baseBean != null) {
        sb.append(baseBean.nickname).append(",");
      }
    }
    name = sb.toString();
    // The user's own nickname is always appended first, so the string is never empty and removing
    // the last comma is safe.
    return ellipsize(name.substring(0, name.length() - 1));
  }

  private String ellipsize(String name) {
    // Keeps the first 16 characters and adds "...", e.g. "Alice,Bob,Carol,Dave" (20 chars) becomes
    // "Alice,Bob,Carol,...", so the result is at most 19 characters.
    if (name.length() > 16) {
      return name.substring(0, 16) + "...";
    }
    return name;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 1 finishes this screen and then posts "mt_recent_contacts_finish" through
    // EventBus.
    if (1 == resultCode) {
      finish();
      EventBus.getInstance().post("mt_recent_contacts_finish", null);
    }
  }
}
