/*
 * Shows a group chat's detail and settings screen. initData reads the group id from the intent and
 * asks ChatCacheManager for the group; applyGroupInfo then fills the member grid, name,
 * announcement, role-dependent buttons and four switches from the result. Clicks go through one
 * ViewClickListener that opens other screens or dialogs, and switch changes go through OnChanged,
 * which either sends a setting to ChatPresenter or calls the NIM message service. Presenter
 * replies come back through onSuccess and onFailed and are routed by request tag, while EventBus
 * messages from other screens trigger a re-fetch of the group. The groupInfo field is the shared
 * state every role check reads.
 */
package com.evvetor.qingchat.chat.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.callback.ChatCallbacks;
import com.evvetor.qingchat.chat.group.adapter.GroupMemberAdapter;
import com.evvetor.qingchat.chat.group.bean.QrEntity;
import com.evvetor.qingchat.chat.group.callback.GroupCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.Dialogs;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.evvetor.qingchat.framework.listener.ViewClickListener;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.third.helper.MuteHelpler;
import com.evvetor.qingchat.third.helper.StickHelpler;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.widget.NonScrollGridView;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Group details screen: it loads the group, shows members and settings, and handles quitting or
 * dismissing the group. It listens to EventBus while alive and reacts to its own switches.
 */
public class GroupChatDetailsAct extends BaseFragmentActivity implements EventListener, SwitchButton.OnChangedListener {
    /**
     * Created in initView and dereferenced in initListener and onMessage, so initView has to run
     * before initListener.
     */
    private GroupMemberAdapter memberAdapter = null;
    /**
     * Replaced as a whole by applyGroupInfo; until the first load it carries only the group id set
     * in initData.
     */
    private GroupInfo groupInfo = new GroupInfo();

    private TextView memberSizeText;
    private TextView onlineStatusText;
    private TextView groupNameText;
    private TextView announcementText;

    private RelativeLayout memberSizeLayout;
    private LinearLayout managedLayout;
    private SwitchButton topSwitch;
    private SwitchButton muteSwitch;
    private SwitchButton mailListSwitch;
    private SwitchButton screenshotSwitch;
    private Button quitButton;
    private Button dismissButton;

    private Dialog confirmDialog;
    private CommDialog cleanDialog;

    /**
     * Taken from the "groupID" intent extra; EventBus refreshes, chat search and member profiles
     * use it, while most other actions read groupInfo.getGroup_id().
     */
    private String groupId;

    /**
     * One listener for every clickable row and button; it dispatches on the view id, and ids
     * without a case do nothing.
     */
    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.rl_group_member_size:
                    // The role comes from the loaded member list, and the two booleans tell the
                    // members screen whether the current user is owner or admin.
                    GroupMemberInfo.GrouppostType roleType = getSelfMemberInfo().getRoleType();
                    ActivityNavigator.openGroupMembers(getActivity(), groupInfo.getGroup_id(), groupInfo, groupInfo.getGroup_name(), roleType == GroupMemberInfo.GrouppostType.LORD,
                            roleType == GroupMemberInfo.GrouppostType.ADMIN);
                    break;
                case R.id.ll_group_name:
                    onGroupNameClick();
                    break;
                case R.id.ll_group_code:// 群二维码
                    openQrCode();
                    break;
                case R.id.ll_group_announcement:// 群公告
                    ActivityNavigator.openGroupAnnouncement(getActivity(), isLord(), groupInfo.getGroup_id(),groupInfo.am_update_time,groupInfo.announcement);
                    break;
                case R.id.ll_group_search_chat:// 搜索聊天记录
                    ActivityNavigator.openSearchChatHistory(getActivity(),groupId);
                    break;
                case R.id.ll_group_personal_info://我的群信息
                    ActivityNavigator.openMyGroupInfo(getActivity(),groupInfo.getGroup_id());
                    break;
                case R.id.ll_group_clean:// 清空聊天记录
                    showCleanDialog();
                    break;
                case R.id.btn_group_quit:// 退出群组
                    // Type 1 asks to quit and type 2 asks to dismiss; both confirmations end in
                    // the same presenter quitGroup call.
                    showConfirmDialog(1);
                    break;
                case R.id.btn_group_dismiss:
                    showConfirmDialog(2);
                    break;
                case R.id.ll_group_managed:
                    ActivityNavigator.openGroupManage(getActivity(),groupInfo.getGroup_id());
                    break;
            }
        }
    };

    /**
     * Receives actions from the member grid adapter: add members (request code 100), open one
     * member's profile, or remove members (request code 101).
     */
    private GroupCallback memberActionListener = new GroupCallback() {

        @Override
        public void onItemsSelected(ArrayList<String> accounts) {
            if (groupInfo != null && getActivity() != null) {
                // The selected accounts are not forwarded; the add-members screen is opened with a
                // null preselected list.
                ActivityNavigator.openAddGroupMembers(getActivity(), groupInfo.getGroup_id(), (ArrayList<String>) null, 100);// 添加群成员
            }
        }

        @Override
        public void onItemSelected(String account) {
            if (account != null && groupId != null) {
                // The team session type value tells the profile screen that the member is being
                // viewed inside this group.
                ActivityNavigator.openMemberInfo(getActivity(), account, SessionTypeEnum.Team.getValue(), groupId);// 查看个人
            }
        }

        @Override
        public void onDone() {
            if (groupInfo != null && getActivity() != null) {
                ActivityNavigator.openRemoveGroupMembers(getActivity(), groupInfo.getGroup_id(), isLord(), 101);// 去掉群成员
            }
        }

    };

    /**
     * Presenter results are cast to DataEntity, so any other object type here would throw a
     * ClassCastException.
     */
    @Override
    public void onFailed(String tag, int code, Object obj) {
        handleFailed(tag, code, (DataEntity) obj);
    }

    @Override
    public void onSuccess(String tag, int code, Object obj) {
        handleSuccess(tag, code, (DataEntity) obj);
    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_activity_detail_group);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.group_info));
        enableBack();
        NonScrollGridView gridView = findViewById(R.id.grid_view);
        memberSizeText = findViewById(R.id.tv_group_member_size);
        memberSizeLayout = findViewById(R.id.rl_group_member_size);
        onlineStatusText = findViewById(R.id.tv_group_member_onlinestatus);
        groupNameText = findViewById(R.id.tv_group_name);
        announcementText = findViewById(R.id.tv_group_announcement);
        managedLayout = findViewById(R.id.ll_group_managed);
        topSwitch = findViewById(R.id.sw_btn_group_top);
        muteSwitch = findViewById(R.id.sw_btn_group_notfaction);
        mailListSwitch = findViewById(R.id.sw_btn_maillist);
        screenshotSwitch = findViewById(R.id.sw_btn_screenshot);
        quitButton = findViewById(R.id.btn_group_quit);
        dismissButton = findViewById(R.id.btn_group_dismiss);
        // A true "isDebug" flag in the private "config" preferences makes the online status text
        // visible; otherwise it keeps its layout visibility.
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        if (preferences.getBoolean("isDebug", false)) {
            onlineStatusText.setVisibility(View.VISIBLE);
        }

        memberAdapter = new GroupMemberAdapter(this);
        gridView.setAdapter(memberAdapter);
    }

    @Override
    protected void initListener() {
        // Registered here and unregistered in onDestroy, so the screen only gets EventBus messages
        // while it exists.
        EventBus.getInstance().register(this);
        topSwitch.setOnChangedListener(this);
        muteSwitch.setOnChangedListener(this);
        mailListSwitch.setOnChangedListener(this);
        screenshotSwitch.setOnChangedListener(this);

        memberSizeLayout.setOnClickListener(clickListener);
        findViewById(R.id.ll_group_name).setOnClickListener(clickListener);
        findViewById(R.id.ll_group_code).setOnClickListener(clickListener);
        findViewById(R.id.ll_group_announcement).setOnClickListener(clickListener);
        findViewById(R.id.ll_group_personal_info).setOnClickListener(clickListener);
        managedLayout.setOnClickListener(clickListener);
        findViewById(R.id.ll_group_clean).setOnClickListener(clickListener);
        quitButton.setOnClickListener(clickListener);
        dismissButton.setOnClickListener(clickListener);
        findViewById(R.id.ll_group_search_chat).setOnClickListener(clickListener);
        findViewById(R.id.no_brought_group_ll).setOnClickListener(clickListener);

        memberAdapter.setMemberListener(memberActionListener);
    }

    @Override
    protected void initData() {
        // The id is copied into groupInfo so that getGroup_id works even before the remote group
        // data arrives.
        groupId = getIntent().getStringExtra("groupID");
        groupInfo.group_id = groupId;
        showLoading();
        ChatCacheManager.getInstance().requestGroupRemote(groupId, true,new InitMultiConversationSummaryCallback());
    }
    /**
     * Handles the first load: the loading indicator is dismissed even when the request fails, and
     * a null result leaves the screen unchanged.
     */
    private class InitMultiConversationSummaryCallback implements ChatCallbacks.GroupInfoCallback{

        @Override
        public void onReqCompleteGroup(boolean result, GroupInfo data) {
            dismissLoading();
            if (null != data) {
                applyGroupInfo(data);
            }
        }
    }

    /**
     * Swaps in new group data but keeps the previous members when the new data has none. For
     * example, if the first load gave 20 members and a later refresh returns an empty list, the 20
     * are carried over. After the assignment the parameter and the field are the same object.
     */
    private void applyGroupInfo(GroupInfo groupInfo) {
        List<GroupMemberInfo> memberInfos = null;
        if (this.groupInfo.getMemberList().size() > 0){
            memberInfos = this.groupInfo.getMemberList();
        }
        this.groupInfo = groupInfo;
        if (this.groupInfo.getMemberList().size() <= 0){
            this.groupInfo.setMemberList(memberInfos);
        }
        refreshMemberList();
        groupNameText.setText(groupInfo.getGroup_name());
        // Only the owner sees the group management row.
        managedLayout.setVisibility(isLord() ? View.VISIBLE : View.GONE);
        groupNameText.setText(groupInfo.getGroup_name());
        // Passing true only reads the current stick state into the top switch; nothing is toggled.
        syncStickState(true, groupInfo);
        // Owners and admins get the dismiss button; everyone else gets the quit button. Only one
        // of the two is ever visible.
        if (isOwnerOrAdmin()){
            dismissButton.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
        }
        else {
            dismissButton.setVisibility(View.GONE);
            quitButton.setVisibility(View.VISIBLE);
        }
        // A checked mute switch means group notifications are off, hence the negation.
        muteSwitch.setCheck(!MuteHelpler.getInstance().isGroupNotify(groupInfo.getGroup_id()));
        mailListSwitch.setCheck(groupInfo.isContacts());
        screenshotSwitch.setCheck(groupInfo.isScreenshot_notify());
        // An empty announcement clears the text, so text from earlier group data does not stay on
        // screen.
        if (!StringUtil.isEmpty(this.groupInfo.announcement)) {
            announcementText.setText(buildAnnouncement(this.groupInfo.announcement));
        } else {
            announcementText.setText("");
        }
    }

    // now == true only syncs the switch; false also toggles the stick state of the session
    private void syncStickState(final boolean now, final GroupInfo groupInfo) {
        final MsgService msgService = NIMClient.getService(MsgService.class);
        // The query is asynchronous. If it fails, or the group has no recent session, nothing is
        // changed, including the top switch.
        msgService.queryRecentContacts().setCallback(new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                if (code == 200 && result != null) {
                    List<RecentContact> contacts = (List<RecentContact>) result;
                    for (RecentContact contact : contacts) {
                        if (contact.getSessionType() != SessionTypeEnum.P2P) {
                            if (contact.getContactId().equals(groupInfo.getGroup_id())) {
                                // The switch is set to the state the session will have after this
                                // call. Example: the session is stuck and the user taps, so now is
                                // false and isStick is true; the switch gets false, and toggle
                                // then unsticks the session.
                                topSwitch.setCheck(now == StickHelpler.isStick(contact));
                                if (!now) {
                                    StickHelpler.toggle(contact);
                                    // updateRecent stores the new stick state, and the event tells
                                    // other screens which group changed.
                                    NIMClient.getService(MsgService.class).updateRecent(contact);
                                    EventBus.getInstance().post("mt_group_setting_top_change", groupId);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    private void toggleNotify(final GroupInfo groupInfo) {

        // Read before the request; the success toast and both rollbacks are based on this old
        // value.
        final boolean isNotifyOpen = MuteHelpler.getInstance().isGroupNotify(groupInfo.getGroup_id());
        // Set ahead of the request to the value the switch will have after the toggle (muted = old
        // notify state); onFailed and onException put it back.
        muteSwitch.setCheck(isNotifyOpen);

        MuteHelpler.getInstance().setGroupNotify(groupInfo.getGroup_id(), !isNotifyOpen, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ToastUtil.showShort(getString(isNotifyOpen ? R.string.set_notifaction_success : R.string.set_notifaction_error));
            }

            @Override
            public void onFailed(int code) {
                muteSwitch.setCheck(!isNotifyOpen);
            }

            @Override
            public void onException(Throwable exception) {
                muteSwitch.setCheck(!isNotifyOpen);
            }
        });
    }

    /**
     * Updates the title, the grid and the "more members" row from the member count; an empty list
     * changes nothing, so the grid keeps its old items.
     */
    private void refreshMemberList() {
        int teamMemberCount = groupInfo.getMemberList().size();
        if (teamMemberCount > 0) {
            // Example: 20 members puts "(20)" after the title, shows the first 14 in the grid and
            // makes the more-members row visible; 10 members hides the row and shows all 10.
            setTitleText(getString(R.string.group_info) + "(" + teamMemberCount + ")");

            memberSizeText.setText(getString(R.string.group_detail_more_member));
            // the grid shows at most 14 members
            if (teamMemberCount > 14) {
                List<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
                for (int i = 0; i < 14; i++) {
                    members.add(groupInfo.getMemberList().get(i));
                }
                memberSizeLayout.setVisibility(View.VISIBLE);
                // The user's role is set on the adapter before its items, in both branches.
                memberAdapter.setRoleType(getSelfMemberInfo().getRoleType());
                memberAdapter.setItems(members);
            } else {
                memberSizeLayout.setVisibility(View.GONE);
                memberAdapter.setRoleType(getSelfMemberInfo().getRoleType());
                // A copy is passed, so the adapter does not hold the group's own list.
                memberAdapter.setItems(new ArrayList<GroupMemberInfo>(groupInfo.getMemberList()));
            }
        }
    }

    /**
     * Wraps the plain announcement text without adding any spans.
     */
    public SpannableStringBuilder buildAnnouncement(String announcement) {
        SpannableStringBuilder content = new SpannableStringBuilder(announcement);

        return content;
    }

    public void handleFailed(String tag, int code, DataEntity obj) {
        // Shows the server's message, or a fixed fallback text when no entity came back.
        ToastUtil.showShort(obj == null ? "\u8bf7\u6c42\u51fa\u9519\uff01" : obj.getContent());
    }

    /**
     * A null entity is ignored and an unsuccessful one shows the server's message. A successful
     * one is routed by request tag, and tags other than the two below do nothing here.
     */
    public void handleSuccess(String tag, int code, DataEntity obj) {
        if (obj == null) return;
        if (!obj.isSuccess()) {
            ToastUtil.showShort(obj.getContent());
        } else {
            if (UrlConfig.URL_GROUP_SETTING.equals(tag)) {// 群设置
                handleSettingResult(obj);
            } else if (UrlConfig.URL_QUIT_GROUP.equals(tag)) {// 解散退出
                // A quit or dismiss drops the cached group, deletes the team's recent session,
                // posts the quit event and returns RESULT_OK before closing.
                ChatCacheManager.getInstance().removeGroup(groupInfo.getGroup_id());
                NIMClient.getService(MsgService.class).deleteRecentContact2(groupInfo.getGroup_id(), SessionTypeEnum.Team);
                EventBus.getInstance().post("mt_group_setting_quit", groupInfo.getGroup_id());
                ToastUtil.showShort(getString(R.string.quit_success));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * The entity tag names which setting was changed. The field and the switch are both set from
     * the server's value, not from the tapped state, and unknown tags are ignored.
     */
    private void handleSettingResult(DataEntity obj) {
        if (obj.isSuccess()) {
            GroupInfo data = (GroupInfo) obj.data;
            switch (obj.tag) {
                case "screenshot_notify":
                    groupInfo.screenshot_notify = data.screenshot_notify;
                    screenshotSwitch.setCheck(data.isScreenshot_notify());
                    ToastUtil.showShort(getString(data.isScreenshot_notify() ? R.string.set_screenshot : R.string.cancel_screenshot));
                    break;
                case "contacts":
                    groupInfo.contacts = data.contacts;
                    mailListSwitch.setCheck(data.isContacts());
                    ToastUtil.showShort(getString(data.isContacts() ? R.string.save_contacts_success : R.string.remove_contacts_success));
                    break;
            }
        }
    }

    /**
     * Like isLord, this reads the role from getSelfMemberInfo, so the answer depends on the member
     * list that is currently loaded.
     */
    private boolean isOwnerOrAdmin() {
        GroupMemberInfo.GrouppostType roleType = getSelfMemberInfo().getRoleType();
        return roleType == GroupMemberInfo.GrouppostType.LORD || roleType == GroupMemberInfo.GrouppostType.ADMIN;
    }
    private boolean isLord(){
        return getSelfMemberInfo().getRoleType() == GroupMemberInfo.GrouppostType.LORD;
    }
    /**
     * Renaming is limited to the owner and admins; other users get a toast and nothing opens.
     */
    private void onGroupNameClick() {
        if (!isOwnerOrAdmin()){
            ToastUtil.showShort(getString(R.string.only_group_master_and_manage_can_open));
            return;
        }
        ActivityNavigator.openGroupName(this, groupInfo.getGroup_id(), groupInfo.getGroup_name());
    }

    /**
     * Scans the members for the logged-in uid. When none matches it returns a new GroupMemberInfo
     * rather than null, so callers can call getRoleType directly.
     */
    private GroupMemberInfo getSelfMemberInfo() {
        String account = AccountManager.getInstance().getUid();
        for (GroupMemberInfo member : groupInfo.getMemberList()) {
            if (account.equals(member.getUid())) {
                return member;
            }
        }
        return new GroupMemberInfo();
    }

    /**
     * The size is checked before each add, so up to 10 pictures are collected; with 15 members the
     * loop adds 10 and then stops. The list is sent along with quitGroup.
     */
    private List<String> getFirstMemberHeadpics() {
        List<String> pictures = new ArrayList<String>();
        for (GroupMemberInfo member : groupInfo.getMemberList()) {
            if (pictures.size() > 9) {
                break;
            }
            pictures.add(member.headpic);
        }
        return pictures;
    }

    /**
     * Returns the position of the logged-in user in the member list, or -1 when the user is not
     * found; it is sent along with quitGroup.
     */
    private int getSelfMemberIndex() {
        List<GroupMemberInfo> members = groupInfo.getMemberList();
        for (int i = 0; i < members.size(); i++) {
            if (AccountManager.getInstance().getUid().equals(members.get(i).getUid())) {
                return i;
            }
        }

        return -1;
    }


    private Dialog showConfirmDialog(int type) {
        // Any open confirm dialog is closed first, so at most one is shown.
        dismissConfirmDialog();

        // The type is passed to the dialog builder; the click handler ignores both the type and
        // the clicked index.
        confirmDialog = Dialogs.showQuitGroupDialog(this, type, new Dialogs.OnIndexClickListener() {
            @Override
            public void onClick(int index) {
                ((ChatPresenter) presenter).quitGroup(groupInfo.getGroup_id(),getFirstMemberHeadpics(),getSelfMemberIndex());
            }
        });
        confirmDialog.show();
        return confirmDialog;
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Closes any earlier clean dialog before building a new one. Confirming clears the team's
     * history through the presenter, and cancelling does nothing.
     */
    private void showCleanDialog() {
        dismissCleanDialog();

        cleanDialog = new CommDialog(this);

        cleanDialog.setTitleVisible(false);
        cleanDialog.centerDesc();

        cleanDialog.setDesc(getString(R.string.clean_group_chat_history));

        cleanDialog.setOkText(getString(R.string.comm_ok));
        cleanDialog.setOkTextColor(getResources().getColor(R.color.color_ff0000));

        cleanDialog.setCancelText(getString(R.string.comm_cancel));
        cleanDialog.setCallback(new DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                ((ChatPresenter) presenter).clearChatHistory(groupInfo.group_id, SessionTypeEnum.Team);
            }
        });
        cleanDialog.show();
    }

    private void dismissCleanDialog() {
        if (cleanDialog != null) {
            cleanDialog.dismiss();
            cleanDialog = null;
        }
    }

    /**
     * Receives changes from all four switches and dispatches on the view id.
     */
    @Override
    public void OnChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.sw_btn_maillist:
                ((ChatPresenter) presenter).updateGroupSetting(groupInfo.getGroup_id(), "contacts", checkState ? "1" : "0");
                break;
            case R.id.sw_btn_screenshot:
                GroupMemberInfo.GrouppostType roleType = getSelfMemberInfo().getRoleType();
                // Users who are not owner or admin get the switch flipped back and a toast, and no
                // request is sent.
                if (roleType != GroupMemberInfo.GrouppostType.LORD && roleType != GroupMemberInfo.GrouppostType.ADMIN) {
                    screenshotSwitch.setCheck(!checkState);
                    ToastUtil.showShort(getString(R.string.only_group_master_and_manage_can_open));
                    break;
                }
                ((ChatPresenter) presenter).updateGroupSetting(groupInfo.getGroup_id(), "screenshot_notify", checkState ? "1" : "0");
                break;
            case R.id.sw_btn_group_notfaction:
                // Muting is handled locally through MuteHelpler rather than the presenter.
                toggleNotify(groupInfo);
                break;
            case R.id.sw_btn_group_top:
                // Passing false reads the stick state and then toggles it.
                syncStickState(false, groupInfo);
                break;
        }
    }

    /**
     * Reacts to changes made on other screens. A rename updates only the name, role and member
     * changes reload through refreshGroup, announcement edits reload through fetchGroupFromServer,
     * and remark changes only redraw the grid.
     */
    @Override
    public void onMessage(String tag, Object data) {
        switch (tag) {
            case "mt_group_setting_name"://群设置-修改群名称
                // The data for this tag is cast to String.
                String name = (String) data;
                groupInfo.setGroup_name(name);
                groupNameText.setText(groupInfo.getGroup_name());
                break;
            case "mt_group_setting_my_group_info"://群设置-编辑我的群信息
                break;
            case "mt_group_setting_admin_change":
            case "mt_group_setting_new_lord_change":
            case "mt_group_setting_member_change":
                ChatCacheManager.getInstance().refreshGroup(groupId, new ChatCallbacks.GroupInfoCallback() {
                    @Override
                    public void onReqCompleteGroup(boolean result, GroupInfo groupInfo) {
                        if (null != groupInfo) {
                            applyGroupInfo(groupInfo);
                        }
                    }
                });
                break;
                /**
                 * 修改群公告
                 */
            case "mt_group_setting_announcement":
                ChatCacheManager.getInstance().fetchGroupFromServer(groupId, true, new ChatCallbacks.GroupInfoCallback() {
                    @Override
                    public void onReqCompleteGroup(boolean result, GroupInfo groupInfo) {
                        if (null != groupInfo) {
                            applyGroupInfo(groupInfo);
                        }
                    }
                });
                break;
            case "mt_friend_remarks_change":
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the base cleanup; both dialogs are then closed and
        // their fields cleared.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
        dismissCleanDialog();
        dismissConfirmDialog();
    }

    /**
     * Needs a non-empty member list. The member uids are turned into one string with
     * List.toString, for example "[a, b]". No screen opens when getActivity returns null.
     */
    private void openQrCode(){
        if (groupInfo!=null&&groupInfo.getMemberList()!=null&&groupInfo.getMemberList().size()>0) {
            List<String> friends = new ArrayList<>();
            for (GroupMemberInfo member : groupInfo.getMemberList()) {
                friends.add(member.uid);
            }
            if (groupInfo != null) {
                QrEntity entity = new QrEntity();
                entity.conversationType = String.valueOf(SessionTypeEnum.Team.getValue());
                entity.targetId = groupInfo.group_id;
                entity.groupName = groupInfo.getGroup_name();
                entity.groupPic = groupInfo.group_pic;
                entity.friends = friends.toString();
                entity.examine = groupInfo.examine;
                Activity activity = getActivity();
                if (activity != null)
                    ActivityNavigator.openGroupQrCode(activity, entity);
            }
        }
    }
}
