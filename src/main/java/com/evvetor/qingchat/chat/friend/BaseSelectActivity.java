/*
 * Abstract base for the member-picking screens. It inflates select_activity and binds the title
 * bar, search field, refresh layout, list, side bar and team row. Presenter results arrive through
 * onSuccess and onFailed, are cast to DataEntity and go through handleSuccess or handleFailure,
 * which subclasses extend. Pull-to-refresh resets pageIndex to 1 and load-more increments it
 * before calling the subclass's loadData, so loadData reads pageIndex as already updated. initView
 * must run before initData and initListener, because both use the views it binds.
 */
package com.evvetor.qingchat.chat.friend;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.utils.ClickUtils;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.SideBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员
 */

public abstract class BaseSelectActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * One-based page counter. Refresh resets it to 1 and load-more increments it, before loadData
     * runs.
     */
    protected int pageIndex = 1;
    /**
     * Full loaded list shared with subclasses. filterFriends searches this list, not the rows
     * currently shown.
     */
    protected List<Friend> friends = new ArrayList<Friend>();
    // 组件
    protected SideBar sideBar = null;

    protected TextView emptyView = null;// 空视图
    protected TextView centerText = null;
    protected RecyclerView recyclerView = null;

    protected CommTitle titleBar = null;
    protected CommSearchEditText searchView = null;
    protected RefreshLayout refreshLayout = null;
    protected RelativeLayout teamLayout = null;

    @Override
    protected Presenter createPresenter() {
        return createFriendPresenter();
    }

    @Override
    public void onFailed(String tag, int errCode, Object obj) {
        // The cast means the presenter must deliver a DataEntity or null. Any other type throws
        // ClassCastException here.
        handleFailure(tag, errCode, (DataEntity) obj);
    }

    @Override
    public void onSuccess(String tag, int statusCode, Object obj) {
        handleSuccess(tag, statusCode, (DataEntity) obj);
    }

    /**
     * Subclasses can override this factory to supply a different FriendPresenter. createPresenter
     * returns whatever it gives.
     */
    protected FriendPresenter createFriendPresenter() {
        return new FriendPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.select_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.select_commtitle);
        emptyView = findViewById(R.id.select_empty);
        searchView = findViewById(R.id.select_search_et);
        refreshLayout = findViewById(R.id.select_refreshlayout);
        recyclerView = findViewById(R.id.select_recyclerview);
        centerText = findViewById(R.id.select_center_tv);
        sideBar = findViewById(R.id.select_sidebar);
        teamLayout = findViewById(R.id.select_team);

        titleBar.setTitle("选择成员");
        titleBar.setRightVisible(8);
        titleBar.setRightTxt("确定");
        titleBar.setRightTxtColor(getResources().getColor(R.color.white));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        searchView.setMaxLength(11);
        searchView.requestFocus();
        searchView.setBackVisibility(false);
        searchView.setIconVisibility(true);
        searchView.setLineVisibility(false);
        searchView.setSearchViewColor(Color.WHITE);
        ClickUtils.showSoftInput(searchView.getEditText());

        sideBar.setTextView(centerText);
    }

    @Override
    protected void initListener() {
        // The casts pick the listener interface that each setter expects, since this activity
        // implements both.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        titleBar.getLeftIv().setOnClickListener(this);
        titleBar.getRightTv().setOnClickListener(this);
    }

    public void handleSuccess(String tag, int errCode, DataEntity entity) {
        // The same callback answers refresh and load-more requests alike. Stopping both animations
        // ends whichever one started the request.
        super.onSuccess(tag, errCode, entity);

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void handleFailure(String tag, int errCode, DataEntity entity) {
        // Stopped on failure too, so a failed request does not leave the spinner running.
        super.onFailed(tag, errCode, entity);

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    // 刷新：从第一页重新加载
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        pageIndex = 1;
        loadData();
    }

    // 加载更多：加载下一页
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Incremented before loadData so the subclass sees the next page number. It is not rolled
        // back if that request fails.
        pageIndex++;

        loadData();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled here. Subclasses call super and then check their own
        // views, such as the right-hand text.
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    /**
     * 加载好友数据
     */
    public abstract void loadData();

    /**
     * 搜索好友
     */
    protected List<Friend> filterFriends(String keyword) {
        List<Friend> filterFriends = new ArrayList<>();
        // An empty or null source gives null, not an empty list, so callers must accept null.
        if (friends != null && friends.size() != 0) {
            int size = friends.size();
            for (int i = 0; i < size; i++) {
                Friend friend = friends.get(i);
                // An empty keyword matches every friend, because contains("") is true. Keyword
                // "138" matches phone "13800001111". A null nickname, phone or remarks throws
                // NullPointerException.
                if (friend.nickname.contains(keyword) || friend.phone.contains(keyword)
                        || friend.remarks.contains(keyword)) {
                    filterFriends.add(friend);
                }
            }
        } else {
            filterFriends = null;
        }
        return filterFriends;
    }
}
