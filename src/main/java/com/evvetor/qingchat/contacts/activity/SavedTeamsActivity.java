/*
 * Shows a searchable, pull-to-refresh list of teams fetched under the SAVED_TEAMS tag, and opens a
 * team chat when one is tapped. initData sets up the list and calls loadTeams, which asks
 * ContactsPresenter for the data. The presenter answers through onSuccess or onFailed, which cast
 * the payload to DataEntity and pass it to handleResponse or handleFailure. The loaded list is
 * kept in teams, which both the adapter and the search filter read. Pull-to-refresh repeats the
 * same request, and every reply, good or bad, ends the refresh animation.
 */
package com.evvetor.qingchat.contacts.activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ChatSearchCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.TeamBean;
import com.evvetor.qingchat.contacts.listener.OnItemClickListener;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.contacts.adapter.TeamAdapter;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.util.ActivityStack;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class SavedTeamsActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnItemClickListener, ChatSearchCallback, OnRefreshListener {

    private CommTitle titleLayout;
    private CommSearchEditText searchLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View noDataView;

    private TeamAdapter adapter;

    /**
     * Full list from the last usable load. Search results are filtered from it, and clearing the
     * query hands it back to the adapter.
     */
    private List<TeamBean> teams = new ArrayList<>();


    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onFailed(String tag, int code, Object data) {
        handleFailure(tag, code, (DataEntity) data);
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        handleResponse(tag, code, (DataEntity) data);
    }

    protected ContactsPresenter newPresenter() {
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_saved_teams);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.saved_team_title_layout);
        searchLayout = findViewById(R.id.saved_team_search_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.saved_team_recycler_view);
        noDataView = findViewById(R.id.no_data_tv);
    }

    @Override
    protected void initData() {
        setupTitleAndSearch();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeamAdapter(this);
        recyclerView.setAdapter(adapter);

        // First request. Its result arrives later through onSuccess and then handleResponse, not
        // as a return value.
        loadTeams();
    }

    /**
     * Sends an empty parameter map under the SAVED_TEAMS tag. handleResponse uses the same tag to
     * recognise the reply, and pull-to-refresh calls this method again.
     */
    private void loadTeams() {
        HashMap<String, String> params = new HashMap<>();
        ((ContactsPresenter) presenter).loadTeams(UrlConfig.SAVED_TEAMS, params);
    }

    private void setupTitleAndSearch() {
        titleLayout.setTitle(getString(R.string.saved_group_chat));
        titleLayout.getRightTv().setVisibility(View.GONE);
        searchLayout.setBackVisibility(false);
        searchLayout.setIconVisibility(true);
        searchLayout.setLineVisibility(false);
        searchLayout.setBottomLineVisibility(true);
        searchLayout.setSearchViewColor(Color.WHITE);
    }

    /**
     * Uses the adapter created in initData, so it needs initData to have run first or
     * setItemClickListener would hit a null adapter.
     */
    @Override
    protected void initListener() {
        titleLayout.getLeftIv().setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        searchLayout.setChangedListener(this);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the title's back icon is registered with this listener, so in practice this branch
        // is the only one that ever runs.
        if (view.getId() == titleLayout.getLeftIvId()) {
            finish();
        }
    }

    // Pull-to-refresh callback of the refresh layout
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadTeams();
    }

    /**
     * Stops the refresh indicator before any check, so it also ends on a null payload or a
     * non-"ok" status. On "ok", the data is turned into JSON and parsed back as a TeamBean list.
     * Any other status shows the server's content text as a toast.
     */
    public void handleResponse(String tag, int code, DataEntity caseData) {
        refreshLayout.finishRefresh();
        if (caseData == null) {
            return;
        }
        if ("ok".equals(caseData.status)) {
            if (UrlConfig.SAVED_TEAMS.equals(tag)) {
                showTeams(JsonUtil.parseList(JsonUtil.toJson(caseData.data), TeamBean.class));
            }
        } else {
            ToastUtil.showShort(caseData.content);
        }
    }

    /**
     * A null list keeps the previous teams, while an empty list clears them. In both cases the
     * empty-state view is shown only when teams holds no items afterwards.
     */
    private void showTeams(List<TeamBean> datas) {
        if (datas != null) {
            teams.clear();
            teams.addAll(datas);
        }
        if (teams.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        adapter.setItems(teams);
    }

    /**
     * A non-empty query shows only the matches. An empty query makes searchTeams return an empty
     * list, so the second setItems call puts the full list back.
     */
    @Override
    public void onSearchTextChanged(String str) {
        List<TeamBean> datas = searchTeams(str);
        adapter.setItems(datas);

        if (TextUtils.isEmpty(str)) {
            adapter.setItems(teams);
        }
    }

    /**
     * Case-sensitive substring match on group_name, kept in loaded order. For example, "ab"
     * matches "lab team" but not "AB team". An empty query returns an empty list, not every team.
     */
    private List<TeamBean> searchTeams(String str) {
        List<TeamBean> result = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            for (TeamBean team : teams) {
                String groupName = team.group_name;
                if (groupName.contains(str)) {
                    result.add(team);
                }
            }
        }
        return result;
    }

    @Override public void onSearchCancelled() {

    }

    /**
     * Ends the refresh before the null check, just as handleResponse does. Only a non-null payload
     * goes to ErrorHandler.
     */
    public void handleFailure(String tag, int code, DataEntity caseData) {
        refreshLayout.finishRefresh();
        if (caseData == null) return;
        ErrorHandler.handleError(caseData, this);
    }

    @Override
    public void onItemClick(int position) {
        // The position refers to the adapter's current items, which may be a filtered search
        // result rather than teams itself.
        TeamBean item = (TeamBean) adapter.getItem(position);
        if (item != null) {
            SessionHelper.startTeamSession(getContext(), item.group_id);
            // After opening the team chat, finishes every stacked activity except the main screen
            // and the team message screen, which also closes this one.
            ActivityStack.getInstance().finishAllExcept(MainActivity.class, TeamMessageActivity.class);
        }
    }
}
