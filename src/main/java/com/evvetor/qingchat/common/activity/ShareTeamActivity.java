/*
 * Lists the user's groups 20 per page and shares into whichever one is tapped. initData builds the
 * list and asks ContactPresenter for page pageNo. Pull-to-refresh resets pageNo to 1, and
 * load-more increments it before asking. onSuccessEntity merges each page into teams according to
 * pageNo, and onFailedEntity rolls pageNo back so the failed page is asked for again. Tapping an
 * item wraps the group as a Team session and hands it to shareTo.
 */
package com.evvetor.qingchat.common.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.group.adapter.TeamListAdapter;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.ContactPresenter;
import com.evvetor.qingchat.listener.ItemClickListener;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTeamActivity extends ShareBaseActivity implements ItemClickListener<TeamListEntity> {

    private TeamListAdapter teamAdapter;
    /**
     * Page most recently requested; it is changed before each request, so the callbacks read it as
     * the page the response belongs to.
     */
    private int pageNo = 1;
    private List<TeamListEntity> teams = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_share_team);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(getString(R.string.select_team_tips));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        teamAdapter = new TeamListAdapter(this);
        recyclerView.setAdapter(teamAdapter);
        loadTeams();
    }

    private void loadTeams() {
        Map<String, String> params = new HashMap<>();
        // Example: after two load-mores this sends page "3" with length "20".
        params.put("page", "" + pageNo);
        params.put("length", "20");
        ((ContactPresenter) presenter).loadTeams(UrlConfig.teamListUrl, params);
    }

    @Override
    protected void initListener() {
        super.initListener();
        teamAdapter.setListener(this);
    }

    @Override
    public void onSuccessEntity(String url, int requestCode, DataEntity result) {
        // Responses not marked successful are dropped here without any message.
        if (result.isSuccess()) {
            if (UrlConfig.teamListUrl.equals(url)) {
                Object data = result.data;
                List<TeamListEntity> list = JsonUtil.parseList(JsonUtil.toJson(data), TeamListEntity.class);
                if (list != null && list.size() > 0) {
                    // Page 1 replaces the list so a refresh drops stale teams. Later pages append.
                    // An empty first page empties the list; an empty later page is asked for again next time.
                    if (pageNo == 1) {
                        teams.clear();
                        teams.addAll(list);
                    } else {
                        teams.addAll(list);
                    }
                    teamAdapter.setItems(teams);
                } else {
                    if (pageNo == 1) {
                        teams.clear();
                        teamAdapter.setItems(teams);
                    } else {
                        // Example: if page 3 comes back empty, pageNo returns to 2, so the next
                        // load-more asks for page 3 again.
                        pageNo--;
                    }
                    ToastUtil.showShort("没有更多数据了");
                }
            }
        }
    }

    @Override
    protected void onFailedEntity(String url, int requestCode, DataEntity result) {
        // A failed first page keeps pageNo at 1; a failed later page steps back, e.g. a failure on
        // page 4 leaves pageNo at 3.
        if (UrlConfig.teamListUrl.equals(url) && pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace teams instead of appending to them.
        pageNo = 1;
        loadTeams();
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        pageNo++;
        loadTeams();
    }

    @Override
    public void onItemClick(@NonNull TeamListEntity teamListEntity) {
        ShareItemBean shareItemBean = new ShareItemBean();
        shareItemBean.sessionId = teamListEntity.group_id;
        shareItemBean.sessionName = teamListEntity.group_name;
        shareItemBean.sessionType = SessionTypeEnum.Team;
        shareItemBean.sessionPortrait = teamListEntity.group_pic;
        shareTo(shareItemBean);
    }
}
