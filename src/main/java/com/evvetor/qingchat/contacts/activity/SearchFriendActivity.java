/*
 * Searches the user's friend list locally and opens a one-to-one chat with the friend that is
 * tapped. initData sets up the list and asks ContactsPresenter for up to 3000 friends under the
 * FRIEND_LIST tag. handleResponse stores them in friends, sorted by the pinyin keys that
 * FriendSorter assigns. Each change in the search box runs searchFriends over that stored list and
 * fills the adapter only with matches. It also toggles a hint view and a highlighted "no result"
 * message. The adapter's click listener starts the chat and clears the activity stack.
 */
package com.evvetor.qingchat.contacts.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.MainActivity;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ChatSearchCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.SpanUtils;
import com.evvetor.qingchat.contacts.adapter.FriendSelectAdapter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.contacts.helper.FriendSorter;
import com.evvetor.qingchat.imagepicker.util.statusbar.StatusBarHelper;
import com.evvetor.qingchat.third.session.SessionHelper;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.util.ActivityStack;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class SearchFriendActivity extends BaseFragmentActivity {
    private CommSearchEditText searchLayout;
    private RecyclerView recyclerView;
    private View hintView;
    private TextView noDataView;

    private FriendSelectAdapter adapter;

    /**
     * Sorted copy of the loaded friends, which searches run over. It is never handed to the
     * adapter itself; the list fills only through search results.
     */
    private List<Friend> friends = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the status bar colour before super.onCreate, that is, before the base class builds
        // the screen.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.color_f2f2f2), Color.BLACK, true);
        super.onCreate(savedInstanceState);
    }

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
        setContentView(R.layout.activity_search_friend);
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void findViews() {
        searchLayout = findViewById(R.id.search_layout);
        recyclerView = findViewById(R.id.search_recycler_view);
        hintView = findViewById(R.id.search_hint_tv);
        noDataView = findViewById(R.id.no_data_tv);

        // Limits the query to 11 characters. The field gets focus and shows its back button, but
        // no search icon.
        searchLayout.setMaxLength(11);
        searchLayout.requestFocus();
        searchLayout.setBackVisibility(true);
        searchLayout.setIconVisibility(false);
        searchLayout.setLineVisibility(true);

    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendSelectAdapter(this);
        recyclerView.setAdapter(adapter);

        loadFriends();
    }

    /**
     * Asks for page 1 with up to 3000 entries, so friends beyond that count are never searchable.
     * "whether_helper" is sent as the text "true" and "show_self" as "0".
     */
    private void loadFriends() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("length", "3000");
        params.put("whether_helper", String.valueOf(true));
        params.put("show_self", "0");
        ((ContactsPresenter) presenter).loadFriends(UrlConfig.FRIEND_LIST, params);
    }

    @Override
    protected void initListener() {
        searchLayout.setChangedListener(searchListener);
        // Tapping a friend opens a chat by uid, then finishes every activity except the main
        // screen and the P2P message screen, this one included.
        adapter.setListener(friend -> {
            SessionHelper.startP2PSession(getContext(), friend.uid);
            ActivityStack.getInstance().finishAllExcept(MainActivity.class, P2PMessageActivity.class);
        });
    }

    public void handleResponse(String tag, int code, DataEntity caseData) {
        if (caseData == null) {
            return;
        }
        // Unlike the other contact screens, status is not checked. The data is parsed whenever the
        // tag is FRIEND_LIST. A null or empty list leaves friends as it was.
        if (UrlConfig.FRIEND_LIST.equals(tag)) {
            List<Friend> members = JsonUtil.parseList(JsonUtil.toJson(caseData.data), Friend.class);
            if (members != null && members.size() > 0) {
                List<Friend> sortedList = FriendSorter.getInstance().assignPinYin(members);
                // In the comparator below, the result is -1 when the first key is "@" or the
                // second is "#", and 1 when the first is "#" or the second is "@". Otherwise it
                // falls back to compareTo. For example, ("A","#") gives -1, ("#","B") gives 1 and
                // ("B","A") gives a positive value.
                if (sortedList != null) {
                    friends.clear();
                    friends.addAll(sortedList);
                }
                // "@" entries go first, "#" entries go last, the rest by pinyin
                Collections.sort(friends, (contact1, contact2) -> contact1.pinYin.equals(contact2.pinYin) ? 0 :
                        !contact1.pinYin.equals("@") && !contact2.pinYin.equals("#") ? (!contact1.pinYin.equals("#") && !contact2.pinYin.equals("@") ?
                                contact1.pinYin.compareTo(contact2.pinYin) : 1) : -1);
            }
        }
    }

    /**
     * Only shows the server's content text as a toast. Friends stays as before and nothing is
     * requested again.
     */
    public void handleFailure(String tag, int code, DataEntity caseData) {
        if (caseData == null) {
            return;
        }
        ToastUtil.showShort(caseData.content);
    }

    private ChatSearchCallback searchListener = new ChatSearchCallback() {
        @Override
        public void onSearchTextChanged(String str) {
            List<Friend> datas = searchFriends(str);
            // Colours characters 5 to 5 plus the query length of the formatted no-result text,
            // which assumes the query sits at offset 5. For example, the query "138" colours
            // indexes 5 to 8.
            SpannableString spannableString = SpanUtils.buildColored(getString(R.string.search_contact_no_result, str), 5, (5 + str.length()), getResources().getColor(R.color.color_4768f3));
            noDataView.setText(spannableString);
            // The no-result text appears whenever nothing matches, but the branch below hides it
            // again for an empty query, where the hint is shown instead.
            noDataView.setVisibility(datas.size() > 0 ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(str)) {
                hintView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.GONE);
            }
            adapter.setItems(datas);
        }

        @Override public void onSearchCancelled() {
        }
    };

    /**
     * Keeps a friend when the query appears (case-sensitive) in its nickname, remarks or phone, in
     * the sorted order. An empty query, or no loaded friends, returns an empty list.
     */
    private List<Friend> searchFriends(String str) {
        List<Friend> result = new ArrayList<>();
        if (!TextUtils.isEmpty(str) && friends != null && friends.size() > 0) {
            for (Friend friend : friends) {
                if (friend.nickname.contains(str) || friend.remarks.contains(str) || friend.phone
                        .contains(str)) {
                    result.add(friend);
                }
            }
        }
        return result;
    }
}
