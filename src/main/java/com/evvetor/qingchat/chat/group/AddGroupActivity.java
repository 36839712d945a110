/*
 * Shows a group's avatar, name and member count from a GroupAddEntity passed in the intent, and
 * lets the user ask to join it. Clicking the join text sends the user's uid, the group id, a fixed
 * type and the source uid to GroupListPresenter at URL_JOIN_GROUP. The reply comes back through
 * onSuccess or onFailed, which cast the payload to DataEntity and hand it to handleSuccess or
 * handleFailed. A join answered with code 0 notifies member-list listeners, opens the group's NIM
 * team session and closes this screen.
 */
package com.evvetor.qingchat.chat.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.account.AccountManager;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.mine.bean.GroupAddEntity;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.LinkedHashMap;

public class AddGroupActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle titleBar;
    private ImageView avatarView;
    private TextView groupNameView;
    private TextView groupNumView;
    private TextView addGroupView;
    private GroupAddEntity groupEntity;
    private String sourceId;
    private RelativeLayout layoutIns;
    private LinearLayout layout;

    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int code, Object data) {
        // The payload is cast without a check, so the presenter must deliver a DataEntity or null
        // here.
        handleFailed(url, code, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int code, Object data) {
        handleSuccess(url, code, (DataEntity) data);
    }

    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_group_activity);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.addGroupActivityCommtitle);
        avatarView = findViewById(R.id.addGroupActivityAvatar);
        groupNameView = findViewById(R.id.addGroupActivityGroupName);
        groupNumView = findViewById(R.id.addGroupActivityGroupNum);
        addGroupView = findViewById(R.id.addGroupActivityTxtAddGroup);
        layout = findViewById(R.id.addGroupActivityLayout);
        layoutIns = findViewById(R.id.addGroupActivityLayoutIns);
        titleBar.setTitle(R.string.add_group_add);
    }

    @Override
    public void initListener() {
        addGroupView.setOnClickListener(this);
        titleBar.getLeftIv().setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both extras come from the launching intent; "add_group_bean" must be present, because
        // examine is read right away and a missing bean throws NullPointerException.
        this.groupEntity = (GroupAddEntity) getIntent().getSerializableExtra("add_group_bean");
        sourceId = getIntent().getStringExtra("source_id");
        // When examine is "1", the group details and join button are hidden and only layoutIns is
        // shown, so no join request can be sent from this screen.
        if ("1".equals(groupEntity.examine)) {
            avatarView.setVisibility(View.GONE);
            addGroupView.setVisibility(View.GONE);
            groupNameView.setVisibility(View.GONE);
            groupNumView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            layoutIns.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadImage(this, groupEntity.group_pic, avatarView);
            groupNameView.setText(groupEntity.group_name);
            groupNumView.setText(groupEntity.group_member_num + "人");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addGroupActivityTxtAddGroup:
                // LinkedHashMap keeps the request parameters in insertion order.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("group_uid", AccountManager.getInstance().getUid());//自己的uid
                map.put("group_id", groupEntity.group_id);//群组id
                map.put("type", "2");
                map.put("source_uid", sourceId);
                ((GroupListPresenter) presenter).loadGroupData(UrlConfig.URL_JOIN_GROUP, map);
                break;
            // Reached from the title bar's left icon registered in initListener; this relies on
            // that icon having the id comm_left_iv, otherwise its click falls to default and is
            // ignored.
            case R.id.comm_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    public void handleFailed(String url, int code, DataEntity entity) {
        super.onFailed(url, code, entity);
        // The same retry toast appears for every failed request, whatever the url or code.
        ToastUtil.showShort(getString(R.string.add_group_add_again));
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onSuccess(url, code, entity);
        // Only a join reply with code 0 goes on; any other code on this url ends silently with no
        // feedback to the user.
        if (UrlConfig.URL_JOIN_GROUP.equals(url)) {
            if (code == 0) {
                startGroupChat();
            }
        }
    }

    private void startGroupChat() {
        //通知成员列表刷新
        EventBus.getInstance().post("mt_group_setting_member_change", null);
        // The refresh event is posted before the session opens; finish then drops this screen, so
        // backing out of the chat does not land on the join page.
        NimUIKitImpl.startTeamSession(this, this.groupEntity.group_id);
        finish();
    }

}
