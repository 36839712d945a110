/*
 * Shows a group's members from the GroupInfo extra in one of two modes. In browse mode a tap or a
 * search hit opens the member's profile. In admin selection the checked rows are tracked in
 * checkStates, and the complete button sends them in one request. initData turns each member into
 * a Friend with an index letter, counts the admins and sorts the list. A successful answer
 * announces the admin change and closes the screen.
 */
package com.evvetor.qingchat.chat.group;

import android.text.TextUtils;
import android.widget.ListView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.group.adapter.FriendSelectAdapter;
import com.evvetor.qingchat.chat.group.view.SearchMemberView;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.common.util.FriendComparator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.util.PinyinHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All members of a group (opened from the group settings when the grid cannot show them all), by
 * index letter, with the member search. A tap opens the member's group profile. With the extra
 * "selectAdmins" (from the group management) the owner picks members to make admins instead.
 */
public class GroupMembersActivity extends BaseFragmentActivity implements FriendSelectAdapter.MemberSelectListener,
        SearchMemberView.SearchMemberListener {

    /** Admins the group has; FriendSelectAdapter caps new admins at 5 in all. */
    public int adminCount;
    /** Whether the row at each position is checked. */
    public List<Boolean> checkStates = new ArrayList<>();

    private String groupId;
    private GroupInfo groupInfo;
    private final List<Friend> members = new ArrayList<>();
    private SearchMemberView searchView;
    private boolean selectAdmins;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initExtras() {
        groupId = getIntent().getStringExtra("groupID");
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        selectAdmins = getIntent().getBooleanExtra("selectAdmins", false);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_group_members_activity);
    }

    @Override
    protected void initView() {
        enableBack();
        if (selectAdmins) {
            setTitleText(getString(R.string.group_set_admins));
            getTitleBar().setRightText(getString(R.string.complete), v -> submitAdmins());
        } else {
            // The title shows the name with the member count, so a group of 12 reads "Name(12)".
            setTitleText(getIntent().getStringExtra("groupName") + "(" + groupInfo.getMemberList().size() + ")");
            // The lambda reads searchView when the button is clicked, which is after the lines
            // below have assigned it.
            getTitleBar().setRightText(getString(R.string.group_search_member), v -> searchView.show());
        }
        searchView = findViewById(R.id.group_members_search_view);
        // The search view gets a copy of the member list made here, so changes it makes to that
        // list don't reach the group's list.
        searchView.setData(new ArrayList<>(groupInfo.getMemberList()));
        searchView.setSearchMemberListener(this);
    }

    @Override
    protected void initData() {
        for (GroupMemberInfo info : groupInfo.getMemberList()) {
            Friend friend = new Friend(info.uid, info.getGroupDisplayName(), info.headpic);
            friend.remarks = info.remarks;
            friend.role = info.role;
            // The letter comes from the remarks when set, otherwise from the nickname. For
            // example, pinyin starting with "zh" gives "Z", while empty pinyin or pinyin starting
            // with a digit gives "#".
            String pinyin = new PinyinHelper().toPinyin(TextUtils.isEmpty(friend.remarks) ? friend.nickname : friend.remarks);
            String letter = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            friend.letters = letter.matches("[A-Z]") ? letter : "#";
            // The owner and the admins can't be picked again.
            friend.setSelected(selectAdmins && info.role > 0);
            members.add(friend);
            // Every entry starts false, so sorting members afterwards cannot misalign the two
            // lists. From then on, checkStates index i belongs to members.get(i).
            checkStates.add(false);
            if (info.getRoleType() == GroupMemberInfo.GrouppostType.ADMIN) {
                // Only role 1 is counted, not the owner; an owner with two admins gives adminCount
                // 2.
                adminCount++;
            }
        }
        Collections.sort(members, FriendComparator.getInstance());
        FriendSelectAdapter adapter = new FriendSelectAdapter(this, selectAdmins, members);
        adapter.setSelectListener(this);
        ((ListView) findViewById(R.id.group_members_lv)).setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        onMemberSelected(members.get(position).uid);
    }

    @Override
    public void onSelectChanged(Friend friend, boolean selected) {
        // The friend's position in the sorted members list selects which checkStates entry
        // changes.
        checkStates.set(members.indexOf(friend), selected);
    }

    private void submitAdmins() {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (checkStates.get(i)) {
                uids.add(members.get(i).uid);
            }
        }
        // With nothing checked, complete sends no request and the screen stays open.
        if (!uids.isEmpty()) {
            ((ChatPresenter) presenter).setGroupAdmins(groupId, TextUtils.join(",", uids), "1");
        }
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        // The admin request is the only one this screen sends, so any success is treated as an
        // admin change. GroupManageActivity reloads its admin list on this tag.
        EventBus.getInstance().post("mt_group_setting_admin_change", groupId);
        finish();
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        ErrorHandler.handleError((DataEntity) data, this);
    }

    @Override
    public void onMemberSelected(String uid) {
        // Opens the member's profile as seen from this group, passing the Team session type's
        // value and the group id.
        ActivityNavigator.openMemberInfo(this, uid, SessionTypeEnum.Team.getValue(), groupId);
    }

    @Override
    public void onBack() {
        // The search view reports back here, and hiding it returns to the full list.
        searchView.hide();
    }
}
