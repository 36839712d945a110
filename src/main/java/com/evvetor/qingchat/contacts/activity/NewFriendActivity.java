/*
 * Lists incoming friend requests and lets the user act on them. loadNewFriends asks
 * NEW_FRIEND_LIST for page 1 with a length of 999, both on first start and on every
 * pull-to-refresh. handleResponse then shows either the result or the empty view. A list item
 * opens a chat or the request detail screen, or posts a new status for the request to
 * HANDLE_FRIEND_REQUEST. A successful status change posts mt_friend_add_friend and reloads the
 * whole list, so rows are never edited in place.
 */
package com.evvetor.qingchat.contacts.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.adapter.NewFriendAdapter;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;
import com.evvetor.qingchat.contacts.listener.OnNewFriendActionListener;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.ListDialog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新朋友(别人的好友申请)
 */

public class NewFriendActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnRefreshListener {

    private CommTitle titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;
    private NewFriendAdapter adapter;
    private ListDialog deleteDialog;

    /**
     * whether_friend and response_status are compared as strings with the constant first, so null
     * or unexpected values fall into the else branches.
     */
    private OnNewFriendActionListener itemListener = new OnNewFriendActionListener() {
        @Override
        public void onNewFriendAccepted(int position, NewFriendBean friend) {
            if (friend != null) {
                String status = friend.response_status;
                // A request that is not yet a friend ("0") opens a chat when its status is "1",
                // and otherwise opens the detail screen. Any other whether_friend value opens the
                // chat.
                if ("0".equals(friend.whether_friend)) {
                    if ("1".equals(status)) {
                        ActivityNavigator.startChat(getCurrentActivity(), friend.uid, SessionTypeEnum.P2P.getValue());
                    } else {
                        ActivityNavigator.startNewFriendDetail(getCurrentActivity(), friend);
                    }
                } else {
                    ActivityNavigator.startChat(getCurrentActivity(), friend.uid, SessionTypeEnum.P2P.getValue());
                }
            }
        }

        @Override
        public void onNewFriendRejected(int position, NewFriendBean friend) {
            if (friend != null) {
                // Acts only on a request whose response_status is "0", by sending status "1" for
                // it. Every other status does nothing.
                switch (friend.response_status) {
                    case "0":
                        updateRequestStatus(friend, "1");
                        break;
                }
            }
        }

        @Override
        public void onNewFriendIgnored(int position, NewFriendBean friend) {
            if (friend != null) {
                // This action sends nothing directly; it goes through a one-item list dialog
                // first.
                showDeleteDialog(friend);
            }
        }
    };

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createContactsPresenter();
    }

    @Override
    public void onFailed(String url, int status, Object response) {
        DataEntity entity = (DataEntity) response;
        handleFailure(url,status,entity);

    }

    @Override
    public void onSuccess(String url, int status, Object response) {
        DataEntity entity = (DataEntity) response;
        handleResponse(url,status,entity);
    }

    protected ContactsPresenter createContactsPresenter(){
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_new_friend);
    }

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.new_friend_title_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.new_friend_recycler_view);
        emptyView = findViewById(R.id.no_data_tv);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(getString(R.string.new_friends));
        titleBar.getRightTv().setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewFriendAdapter(this);
        recyclerView.setAdapter(adapter);
        loadNewFriends();
    }

    private void loadNewFriends() {
        Map<String, String> params = new HashMap<>();
        // A single page of up to 999 requests is fetched, and no further pages are ever requested.
        params.put("page", "1");
        params.put("length", "999");
        ((ContactsPresenter) presenter).loadNewFriends(UrlConfig.NEW_FRIEND_LIST, params);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter.setListener(itemListener);
    }

    /**
     * Sends request_id with the new status through loadGroupData. handleResponse matches the reply
     * by the HANDLE_FRIEND_REQUEST URL.
     */
    private void updateRequestStatus(NewFriendBean friend, String status) {
        Map<String, String> params = new HashMap<>();
        params.put("request_id", friend.request_id);
        params.put("status", status);
        ((ContactsPresenter) presenter).loadGroupData(UrlConfig.HANDLE_FRIEND_REQUEST, params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    public void handleResponse(String url, int status,DataEntity entity) {
        // Runs before any check, so the refresh indicator stops for every reply, including one
        // with a null entity.
        refreshLayout.finishRefresh();
        if (entity != null) {
            if ("ok".equals(entity.status)) {
                if (UrlConfig.NEW_FRIEND_LIST.equals(url)) {
                    List<NewFriendBean> list = JsonUtil.parseList(
                            JsonUtil.toJson(entity.data), NewFriendBean.class);
                    // A null or empty list shows the empty view instead of the list.
                    if (list != null && list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        adapter.setItems(list);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (UrlConfig.HANDLE_FRIEND_REQUEST.equals(url)) {
                    EventBus.getInstance().post("mt_friend_add_friend", "");
                    // Reloading after the change is how the row picks up its new status.
                    loadNewFriends();
                }
            } else {
                // Any status other than "ok" shows the server's content text.
                ToastUtil.showShort(entity.content);
            }
        }
    }

    public void handleFailure(String url, int status,DataEntity entity) {
        // Failures also stop the refresh indicator; apart from that, a null entity is ignored.
        refreshLayout.finishRefresh();
        if (entity != null) {
            ErrorHandler.handleError(entity, this);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadNewFriends();
    }

    private void showDeleteDialog(NewFriendBean friend) {
        deleteDialog = new ListDialog(this);
        deleteDialog.addItem(getString(R.string.delete));
        deleteDialog.show();
        // The dialog holds only the delete item, so any selection sends status "4" for this
        // request; the lambda keeps the friend it was opened for.
        deleteDialog.setOnItemSelectListener((name, position) -> {
            updateRequestStatus(friend, "4");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so that it does not outlive the activity's window.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }
}
