/*
 * Lists the user's recent chats so shared content can be sent to one of them, or a new chat can be
 * started with it. ShareBaseActivity reads the shared payload from the intent. This subclass
 * fetches recent contacts from the NIM message service, turns each into a ShareItemBean with a
 * display name and portrait, and hands them to ShareItemAdapter. Tapping a row calls the inherited
 * shareTo through the adapter's listener, pull-to-refresh reloads the contacts, and the
 * create-chat text opens chat creation with the same ShareBean.
 */
package com.evvetor.qingchat.common.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.adapter.ShareItemAdapter;
import com.evvetor.qingchat.common.bean.ShareItemBean;
import com.evvetor.qingchat.common.share.ShareItemListener;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.third.helper.StickHelpler;
import com.evvetor.qingchat.third.helper.TeamHelper;
import com.evvetor.qingchat.third.helper.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends ShareBaseActivity {

    private TextView createChatText;
    private ShareItemAdapter adapter;
    /**
     * Reused across reloads: it is cleared and refilled on each successful query, then passed to
     * the adapter.
     */
    private List<ShareItemBean> shareItems = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        super.initView();
        createChatText = findViewById(R.id.share_create_chat_tv);
    }

    @Override
    protected void initData() {
        // super.initData must run first, because it fills shareBean and the attachment fields that
        // openCreateChat and shareTo read later.
        super.initData();
        setupTitleBar();
        setupRecyclerView();
        loadRecentContacts();
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareItemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The query is asynchronous and its result arrives in the callback; pull-to-refresh calls this
     * same method to reload.
     */
    private void  loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        handleRecentContacts(code, recents, e);
                    }
                });
    }

    private void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
        // Stops the refresh spinner on every outcome, failures included, so a pull-to-refresh does
        // not stay spinning.
        if(refreshLayout != null) {
            refreshLayout.finishRefresh();
        }

        // On a non-200 code or a null list, the previously shown items stay unchanged.
        if(code != 200 || recents == null) {
            return;
        }

        if(shareItems == null) {
            return;
        }

        shareItems.clear();

        // Sorting happens before conversion, so the rows appear in the order StickHelpler gives
        // the contacts.
        StickHelpler.sortRecentContacts(recents);
        for (RecentContact recent : recents) {
            if (recent != null) {
                ShareItemBean shareItemBean = new ShareItemBean();
                shareItemBean.sessionId = recent.getContactId();
                shareItemBean.sessionType = recent.getSessionType();
                // Only P2P and Team sessions get a name and portrait; sessions of other types are
                // still added, with those fields left unset.
                if(SessionTypeEnum.P2P == recent.getSessionType()) {
                    shareItemBean.sessionName = UserInfoHelper.getUserDisplayName(recent.getContactId());
                    shareItemBean.sessionPortrait = UserInfoHelper.getHeadPic(recent.getContactId());
                } else if(SessionTypeEnum.Team == recent.getSessionType()) {
                    shareItemBean.sessionName = TeamHelper.getTeamName(recent.getContactId());
                    shareItemBean.sessionPortrait = TeamHelper.getTeamHeadPic(recent.getContactId());
                }

                shareItems.add(shareItemBean);
            }
        }

        refreshList();
    }

    private void refreshList() {
        if(shareItems != null) {
            // Shows the empty hint only when the query produced no items.
            emptyView.setVisibility(shareItems.size() > 0 ? View.GONE : View.VISIBLE);
            adapter.setItems(shareItems);
        }
    }

    private void setupTitleBar() {
        titleBar.getRightTv().setVisibility(View.GONE);
        setTitle(getString(R.string.choose_a_chat));
        createChatText.setText(getString(R.string.create_a_new_chat));
        // Load-more is switched off because one query returns the whole recent list, and
        // onLoadMore in the base class does nothing.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        createChatText.setOnClickListener(this);
        // The adapter is created in initData, so initData must have run before initListener.
        adapter.setShareItemListener(shareItemListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == createChatText.getId()) {
            openCreateChat();
        }
    }

    private void openCreateChat() {
        ActivityNavigator.openCreateChat(this, shareBean);
    }

    /**
     * Row taps go straight to the inherited shareTo, which decides how to send based on the shared
     * attachment.
     */
    private ShareItemListener shareItemListener = this::shareTo;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadRecentContacts();
    }
}
