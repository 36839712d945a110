/*
 * Lets the user search one group's chat history by keyword. Each change to the search field
 * arrives at onSearchTextChanged, and any non-empty keyword goes to searchMessages. searchMessages
 * collects the uids of members whose names match, then asks the NIM message service for up to 100
 * matching messages counted from an anchor message. Results build up in the shared messages list,
 * and showResults switches the view between the quick layout, the result list and a no-content
 * notice. A search relies on initData having already set groupId and anchorMessage.
 */
package com.evvetor.qingchat.chat.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.callback.ChatSearchCallback;
import com.evvetor.qingchat.chat.ChatPresenter;
import com.evvetor.qingchat.chat.bean.GroupInfo;
import com.evvetor.qingchat.chat.bean.GroupMemberInfo;
import com.evvetor.qingchat.chat.group.adapter.GroupSearchChatAdapter;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.SpanUtils;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchChatActivity extends BaseFragmentActivity implements ChatSearchCallback {

    private CommSearchEditText searchEditText = null;
    private RelativeLayout quickLayout;
    private TextView noContentView;
    private ListView resultListView;
    private GroupSearchChatAdapter adapter;
    private TextView tradeView;
    /**
     * Loaded lazily from ChatCacheManager; while it is still null, every search tries to load it
     * again.
     */
    private List<GroupMemberInfo> memberList = null;
    private String groupId;
    /**
     * Holds every result shown. A new keyword clears it, and a pull for more appends to it.
     */
    private List<IMMessage> messages = new ArrayList<>();
    /**
     * The empty Team message built in loadGroupData, from which a fresh search starts.
     */
    private IMMessage anchorMessage;
    @Override
    protected MvpContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onFailed(String url, int errorCode, Object obj) {
        // The cast assumes the presenter always passes a DataEntity; any other object throws
        // ClassCastException here.
        handleFailed(url,errorCode,(DataEntity)obj);
    }

    @Override
    public void onSuccess(String url, int statusCode, Object obj) {
        handleSuccess(url,statusCode,(DataEntity)obj);
    }

    protected ChatPresenter newPresenter() {
        return new ChatPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_search_chat_activity);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void findViews() {
        resultListView = findViewById(R.id.groupSearchChatlistview);
        quickLayout = findViewById(R.id.groupSearchChatQuickLayout);
        noContentView = findViewById(R.id.groupSearchChatNoContent);
        searchEditText = findViewById(R.id.comm_search_edittext_rlyt);
        tradeView = findViewById(R.id.groupSearchChatTrade);
        // Caps the search keyword at 11 characters.
        searchEditText.setMaxLength(11);
        // The activity implements ChatSearchCallback, so typing reaches onSearchTextChanged and
        // onSearchCancelled.
        searchEditText.setChangedListener(this);
    }

    @Override
    protected void initData() {
        // Stays null if the intent has no "group_id" extra, and the member lookup and anchor
        // message are then built from null.
        groupId = getIntent().getStringExtra("group_id");
        loadGroupData();
    }

    @Override
    protected void initListener() {
        tradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    public void handleFailed(String url, int errorCode, DataEntity dataEntity){
        super.onFailed(url,errorCode,dataEntity);
    }
    public void handleSuccess(String url, int statusCode, DataEntity dataEntity){
        super.onSuccess(url,statusCode,dataEntity);
        // Only responses from the group API are inspected; for an unsuccessful one, its content is
        // shown as a short toast.
        if(url.equals(UrlConfig.GROUP_API_URL)){
            if(!dataEntity.isSuccess()){
                ToastUtil.showShort(dataEntity.getContent());
            }
        }
    }
    /**
     * Returns the uid of each member whose nickname matches. Failing that, a member is kept if the
     * cached group stored under that uid has a matching group_name, or if the uid itself matches
     * when no such group is cached. The keyword must already be lowercase, for example "ann"
     * matches nickname "Anna" through "anna".
     */
    private ArrayList<String> searchMemberUids(String keyWord){
        ArrayList<String> uids = new ArrayList<>();
        if(memberList==null){
            memberList = ChatCacheManager.getInstance().getGroupMembers(groupId);
        }

        if(memberList!=null){
            for (int index = 0,size=memberList.size();index<size;index++){
                GroupMemberInfo memberInfo = memberList.get(index);
                if (memberInfo==null){
                    continue;
                }
                String uid = memberInfo.uid;
                if (containsIgnoreCase(memberInfo.getNickname(), keyWord)){
                    uids.add(uid);
                    // Skips the group-name check so that a uid is never added twice.
                    continue;
                }
                //群聊名称
                GroupInfo groupEntity =ChatCacheManager.getInstance().getGroup(uid);
                String groupName = groupEntity != null ? groupEntity.group_name : uid;
                if (containsIgnoreCase(groupName, keyWord)){
                    uids.add(uid);
                }
            }
        }
        return uids;
    }
    private boolean containsIgnoreCase(String str, String searchStr)     {
        if(TextUtils.isEmpty(str))return false;
        // Only str is lowercased, so matching is case-insensitive only when the caller passes a
        // lowercase searchStr. A null or empty str never matches.
        return str.toLowerCase().contains(searchStr);
    }
    private void showResults(List<IMMessage> list, final String keyword) {
        if (list.size() > 0) {
            //显示listview
            quickLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);

            // The adapter is created on the first non-empty result and reused after that, with the
            // new keyword and items.
            if (adapter == null) {
                adapter = new GroupSearchChatAdapter(this, list);
                adapter.setKeyword(keyword);
                resultListView.setAdapter(adapter);
            } else {
                adapter.setKeyword(keyword);
                adapter.setItems(list);
            }
            // The listener is set again on every call. A tap opens the group chat for groupId
            // together with the message's session id.
            adapter.setOnMessageClickListener(new GroupSearchChatAdapter.OnMessageClickListener() {
                @Override
                public void onMessageClick(IMMessage message) {
                    ActivityNavigator.openGroupChat(GroupSearchChatActivity.this, groupId, message.getSessionId());
                }
            });
        } else {
            quickLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            // The highlighted span runs from offset 3 to 3 + q.length() of the formatted text. For
            // keyword "hi", q is 4 characters long, so characters 3 to 6 are coloured. The span
            // covers the quoted keyword only when the string resource puts it at offset 3.
            String q = "“" + keyword + "”";
            String a = getResources().getString(R.string.group_search_chat_no_content, q);
            noContentView.setText(SpanUtils.buildColored(a, 3, 3 + q.length(),
                    getResources().getColor(R.color.color_4768f3)));
        }
    }
    @Override
    public void onSearchTextChanged(String keyword) {
        // An empty keyword brings back the quick layout and hides both the results and the notice,
        // without searching.
        if (TextUtils.isEmpty(keyword)) {
            quickLayout.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
        } else {
            // Every text change starts a new search, and that search replaces the earlier results.
            searchMessages(keyword,false);
        }
    }

    @Override
    public void onSearchCancelled() {
    }

    /**
     * A pull for more continues from the last message already held; a new keyword searches from the
     * empty message built in loadGroupData. At most 100 results are requested per call.
     */
    public void searchMessages(final String keyword, final boolean pullToRefresh) {
        IMMessage anchor;
        if(pullToRefresh && messages.size()>0){
            anchor = messages.get(messages.size()-1);
        }else {
            anchor = anchorMessage;
        }
        // Member names are matched against the lowercased keyword, while the service gets the
        // keyword exactly as typed.
        List<String> uids = searchMemberUids(keyword.toLowerCase());
        NIMClient.getService(MsgService.class)
                .searchMessageHistory(keyword,
                        uids, anchor, 100)
                .setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        onMessagesLoaded(code, (List<IMMessage>) result, exception);
                    }

                    public void onMessagesLoaded(int code, List<IMMessage> list, Throwable exception) {
                        // A null list leaves the current results and view as they are, and the
                        // result code is ignored. An empty list on a new search clears messages
                        // and shows the no-content notice.
                        if (list != null) {
                            if(!pullToRefresh){
                                messages.clear();
                            }
                            messages.addAll(list);
                            showResults(messages, keyword);
                        }
                    }
                });
    }
    /**
     * 加载群组信息
     */
    private void loadGroupData() {
        // Same lazy member load as in searchMemberUids, so a later search can reuse the list.
        if(memberList==null){
            memberList = ChatCacheManager.getInstance().getGroupMembers(groupId);
        }
        messages.clear();
        // Rebuilt from the current groupId on every load; a search without a pull for more starts
        // from this message.
        anchorMessage = MessageBuilder.createEmptyMessage(groupId, SessionTypeEnum.Team, 0);
    }
}
