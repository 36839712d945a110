/*
 * Drives the owner's management screen. initData requests the settings and the admin list, and
 * each answer comes back through onSuccess or onFailed with the request's URL as its tag, which
 * decides what is refreshed. Toggling a switch sends that one setting, while removing an admin or
 * handling an invitation sends its own request. A successful change is announced on the event bus.
 * The screen listens on the bus from initListener until onDestroy.
 */
package com.evvetor.qingchat.chat.group;

import android.view.View;
import android.widget.GridView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.group.adapter.GroupInviteAdapter;
import com.evvetor.qingchat.chat.group.adapter.GroupManagersAdapter;
import com.evvetor.qingchat.chat.group.bean.GroupManagerEntity;
import com.evvetor.qingchat.chat.group.bean.GroupManagersAllResp;
import com.evvetor.qingchat.chat.group.bean.GroupManagersItemResp;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.event.EventListener;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;

/**
 * The owner's group management (extra "groupID"): the switches GroupManagerEntity holds (members'
 * invitations need approval, red packets, member protection), the admins (the delete icon takes one
 * back; "设置管理员" picks more among the members), the invitations waiting for approval, and the
 * members who left.
 */
public class GroupManageActivity extends BaseFragmentActivity implements EventListener, SwitchButton.OnChangedListener,
        GroupManagersAdapter.OnManagerDeleteListener, GroupInviteAdapter.InviteActionListener {
    /**
     * The two arrays line up by index: the switch SWITCH_IDS[i] sends key SWITCH_KEYS[i], and the
     * settings answer's flags are read in the same order. Reordering one array without the other
     * sends and shows the wrong settings.
     */
    private static final String[] SWITCH_KEYS = {"examine", "is_allow_receive_redpacket", "is_protect_groupuser"};
    private static final int[] SWITCH_IDS = {R.id.sw_btn_group_examine, R.id.sw_btn_group_redpacket, R.id.sw_btn_group_protect};

    private String groupId;
    private GroupManagersAdapter managersAdapter;
    private GroupInviteAdapter inviteAdapter;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_manage_activity);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.group_manage));
        enableBack();
        groupId = getIntent().getStringExtra("groupID");
        managersAdapter = new GroupManagersAdapter(this, null);
        managersAdapter.setOnManagerClickListener(this);
        ((GridView) findViewById(R.id.group_manage_admins)).setAdapter(managersAdapter);
        inviteAdapter = new GroupInviteAdapter(this);
        ((GridView) findViewById(R.id.group_manage_invites)).setAdapter(inviteAdapter);
    }

    @Override
    protected void initListener() {
        EventBus.getInstance().register(this);
        for (int id : SWITCH_IDS) {
            ((SwitchButton) findViewById(id)).setOnChangedListener(this);
        }
        // The admin picker needs the whole group with its members, so the group is fetched through
        // the cache first. Nothing opens if no group comes back.
        findViewById(R.id.ll_group_set_admins).setOnClickListener(v ->
                ChatCacheManager.getInstance().requestGroupRemote(groupId, true, (success, group) -> {
                    if (group != null) {
                        ActivityNavigator.openSetGroupAdmins(this, group);
                    }
                }));
        findViewById(R.id.ll_group_exit_members).setOnClickListener(v -> ActivityNavigator.openExitGroupMembers(this, groupId));
    }

    @Override
    protected void initData() {
        presenter().loadGroupManage(groupId);
        presenter().loadGroupManagers(groupId);
    }

    private ChatPresenter presenter() {
        return (ChatPresenter) presenter;
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        Object value = ((DataEntity) data).data;
        if (UrlConfig.URL_GROUP_MANAGE.equals(tag)) {
            GroupManagerEntity manage = (GroupManagerEntity) value;
            // The flags are listed in SWITCH_IDS order. A flag that is missing or anything other
            // than "1" shows its switch as off.
            String[] flags = {manage.examine, manage.is_allow_receive_redpacket, manage.is_protect_groupuser};
            for (int i = 0; i < SWITCH_IDS.length; i++) {
                ((SwitchButton) findViewById(SWITCH_IDS[i])).setCheck("1".equals(flags[i]));
            }
            inviteAdapter.setInvitations(manage.apply_list);
        } else if (UrlConfig.URL_GROUP_MANAGERS.equals(tag)) {
            managersAdapter.setManagers(((GroupManagersAllResp) value).admin);
        } else if (UrlConfig.URL_GROUP_ADMIN.equals(tag)) {
            // The screen does not reload here. It listens for this tag in onMessage and reloads
            // the admin list there.
            EventBus.getInstance().post("mt_group_setting_admin_change", groupId);
        } else if (UrlConfig.URL_GROUP_APPLY.equals(tag)) {
            // After an invitation is approved or refused, the member change is announced and the
            // settings are requested again. This refreshes the waiting invitations along with the
            // switches.
            EventBus.getInstance().post("mt_group_setting_member_change", groupId);
            presenter().loadGroupManage(groupId);
        }
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        ErrorHandler.handleError((DataEntity) data, this);
        // A failed switch change reloads the settings, so the switches go back to the server's
        // values instead of the one the user toggled.
        if (UrlConfig.URL_GROUP_SETTING.equals(tag)) {
            presenter().loadGroupManage(groupId);
        }
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        // Finds the toggled switch's index to pick its key, and an on state sends "1". A view that
        // is not in SWITCH_IDS sends nothing.
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            if (v.getId() == SWITCH_IDS[i]) {
                presenter().updateGroupSetting(groupId, SWITCH_KEYS[i], checkState ? "1" : "0");
            }
        }
    }

    @Override
    public void onDeleteClick(GroupManagersItemResp item) {
        // "0" takes the admin role back from this one member. Its answer arrives tagged
        // URL_GROUP_ADMIN.
        presenter().setGroupAdmins(groupId, item.uid, "0");
    }

    @Override
    public void onAction(String requestId, String action) {
        presenter().handleGroupApply(groupId, requestId, action);
    }

    @Override
    public void onMessage(String tag, Object data) {
        // Only admin changes trigger a reload, whether this screen posted them or the admin picker
        // did. Other tags are ignored.
        if ("mt_group_setting_admin_change".equals(tag)) {
            presenter().loadGroupManagers(groupId);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the bus from delivering to a screen that is being destroyed.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
