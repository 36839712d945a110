/*
 * Lists the members who have left a group and opens a member's profile when one is tapped.
 * initView builds the RecyclerView and GroupExitMemberAdapter. initData then requests
 * URL_EXIT_GROUP_MEMBERS through ChatPresenter using the "group_id" extra, and the reply flows
 * through onSuccess into handleSuccess and showMembers. The exitMembers list is kept between
 * replies and handed to the adapter.
 */
package com.evvetor.qingchat.chat.group;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.group.adapter.GroupExitMemberAdapter;
import com.evvetor.qingchat.chat.group.bean.GroupExitMemberEntity;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExitGroupMembersActivity extends BaseFragmentActivity {
    private List<GroupExitMemberEntity> exitMembers = new ArrayList<>();
    private RecyclerView recyclerView;
    private GroupExitMemberAdapter adapter = null;
    private String groupId;
    private TextView noDataView;

    @Override
    protected MvpContract.Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onFailed(String url, int code, Object data) {
        handleFailed(url, code, (DataEntity) data);
    }

    @Override
    public void onSuccess(String url, int code, Object data) {
        handleSuccess(url, code, (DataEntity) data);
    }

    protected ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_exit_group_members_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.list_of_exit_group_member));
        enableBack();
        recyclerView = findViewById(R.id.recycler_view);
        noDataView = findViewById(R.id.no_data_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupExitMemberAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        groupId = this.getIntent().getStringExtra("group_id");
        // With an empty or missing group id no request is made, so the list and the empty view
        // keep their layout defaults.
        if (!TextUtils.isEmpty(groupId)) {
            Map<String, String> params = new HashMap<>();
            params.put("group_id", groupId);
            ((ChatPresenter) presenter).loadData(UrlConfig.URL_EXIT_GROUP_MEMBERS, params);
        }
    }

    @Override
    protected void initListener() {
        // Uses the adapter created in initView, so initView must run before initListener or this
        // call throws NullPointerException.
        adapter.setItemClickListener(position -> {
            GroupExitMemberEntity member = (GroupExitMemberEntity) adapter.getItem(position);
            ActivityNavigator.startUserDetail(this, member.uid);
        });
    }

    public void handleFailed(String url, int code, DataEntity entity) {
        super.onFailed(url, code, entity);
        // Shows the server's content text when a DataEntity arrived, else a fixed error message.
        ToastUtil.showShort(null == entity ? "请求出错！" : entity.getContent());
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        super.onSuccess(url, code, entity);
        // Null or unsuccessful replies are dropped without any message, leaving the screen as it
        // was.
        if (null == entity) {
            return;
        }
        if (!entity.isSuccess()) {
            return;
        }
        if (UrlConfig.URL_EXIT_GROUP_MEMBERS.equals(url)) {
            // The raw DataEntity goes to a method typed for a list of GroupExitMemberEntity, so
            // the element type is not checked at this call.
            showMembers(entity);
        }
    }

    private void showMembers(DataEntity<List<GroupExitMemberEntity>> entity) {
        List<GroupExitMemberEntity> entities = entity.data;
        // The stored list is replaced only by a non-empty reply; a null or empty list keeps the
        // earlier members, so three members shown before stay shown after an empty reply. On a
        // first load that returns nothing, exitMembers stays empty and the empty view appears.
        if (entities != null && entities.size() > 0) {
            exitMembers.clear();
            exitMembers.addAll(entities);
        }
        if (exitMembers.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            adapter.setMembers(exitMembers);
        }
    }
}
