/*
 * Lists the user's groups page by page so content shared from an outside app can be sent to one of
 * them. initExtras reads the shareBean from the "share" extra and creates the share handler;
 * initData then requests page 1. Pull-to-refresh resets pageNum to 1 and load-more raises it.
 * Replies arrive through onSuccess/onFailed into handleSuccess/handleFailure, which stop the
 * refresh animations, replace or extend teamList, and step pageNum back when a later page fails or
 * comes back empty. Tapping a group builds a team ShareItemBean and hands it, with shareBean, to
 * the share handler.
 */
package com.evvetor.qingchat.sdk;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.group.adapter.TeamListAdapter;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.listener.ItemClickListener;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QCOpenShareTeamActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener {

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onFailed(String tag, int state, Object msg) {
        super.onFailed(tag, state, msg);
        handleFailure(tag, state, (DataEntity) msg);
    }

    @Override
    public void onSuccess(String tag, int state, Object msg) {
        super.onSuccess(tag, state, msg);
        handleSuccess(tag, state, (DataEntity) msg);
    }

    //********************VIEW********************************

    private CommTitle titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    //  列表
    private TeamListAdapter teamAdapter;
    /**
     * Accumulates rows across pages; the adapter receives this same list after every change.
     */
    private List<TeamListEntity> teamList = new ArrayList<>();
    /**
     * One-based page index. It is raised before a load-more request and lowered again if that page
     * fails or is empty, so the next load-more asks for the same page.
     */
    private int pageNum = 1;// 页数
    private OpenSdkShareBean shareBean;
    private OpenSdkShareHandler shareHelper;

    protected OpenSdkPresenter buildPresenter() {
        return new OpenSdkPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.sdk_share_team_activity);
    }

    @Override
    protected void initExtras() {
        shareBean = (OpenSdkShareBean) getIntent().getSerializableExtra("share");
        shareHelper = new OpenSdkShareHandler(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.sdkShareTeamtitle);
        refreshLayout = findViewById(R.id.sdkShareTeamRefreshLayout);
        recyclerView = findViewById(R.id.sdkShareTeamRecyclerView);
        emptyView = findViewById(R.id.sdkShareTeamNoDataTxt);
        titleBar.setTitle(getString(R.string.select_team_tips));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 纵向列表
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        teamAdapter = new TeamListAdapter(this);
        recyclerView.setAdapter(teamAdapter);
        requestTeamList();
        teamAdapter.setListener(new ItemClickListener<TeamListEntity>() {
            @Override
            public void onItemClick(@NonNull TeamListEntity entity) {
                // Maps the tapped group onto a team session (id, name, picture) as the target of
                // the shared message.
                ShareItemBean shareItemBean = new ShareItemBean();
                shareItemBean.sessionId = entity.group_id;
                shareItemBean.sessionName = entity.group_name;
                shareItemBean.sessionType = SessionTypeEnum.Team;
                shareItemBean.sessionPortrait = entity.group_pic;
                shareHelper.shareMessage(QCOpenShareTeamActivity.this, shareItemBean, shareBean);
            }
        });
    }

    /**
     * 获取群组列表
     */
    private void requestTeamList() {
        Map<String, String> params = new HashMap<>();
        params.put("page", pageNum + "");
        // Fixed page size of 20; for example, page 3 asks for rows 41 to 60.
        params.put("length", 20 + "");
        ((OpenSdkPresenter) presenter).loadTeamList(UrlConfig.teamListUrl, params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        }
    }

    public void handleSuccess(String tag, int state, DataEntity msg) {
        if (UrlConfig.teamListUrl.equals(tag)) {
            // Stops both indicators, since the reply may answer either a refresh or a load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // A null or unsuccessful reply rolls a load-more page back and leaves the list unchanged.
        if (msg == null || !msg.isSuccess()) {
            if (UrlConfig.teamListUrl.equals(tag) && pageNum > 1) {
                pageNum--;
            }
            return;
        }
        if (UrlConfig.teamListUrl.equals(tag)) {
            String json = JsonUtil.toJson(msg.data);
            List<TeamListEntity> list = JsonUtil.parseList(json, TeamListEntity.class);
            // Page 1 replaces the list and later pages append to it. For example, after two full
            // pages teamList holds 40 entries.
            if (list != null && list.size() > 0) {
                if (pageNum == 1) {
                    teamList.clear();
                    teamList.addAll(list);
                } else {
                    teamList.addAll(list);
                }
                teamAdapter.setItems(teamList);
            } else {
                // An empty first page clears the list; an empty later page rolls pageNum back. The
                // no-more-data toast is shown in both cases.
                if (pageNum == 1) {
                    teamList.clear();
                    teamAdapter.setItems(teamList);
                } else {
                    pageNum--;
                }
                ToastUtil.showShort("没有更多数据了");
            }
        }
    }

    public void handleFailure(String tag, int state, DataEntity msg) {
        if (UrlConfig.teamListUrl.equals(tag)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (pageNum > 1) {
                pageNum--;
            }
        }
        // Error reporting runs for every failed tag, not only the team list.
        ErrorHandler.handleError(msg, this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        requestTeamList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        requestTeamList();
    }
}
