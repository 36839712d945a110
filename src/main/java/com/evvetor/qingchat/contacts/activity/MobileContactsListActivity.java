/*
 * Matches the phone's address book against the server and lists the matched contacts so the user
 * can chat with them or add them as friends. When the contact loader hands back its list,
 * loadCallback packs each entry's name and phone into a JSON array, and uploadContacts posts it to
 * MATCH_MOBILE_CONTACTS. The presenter's reply comes back through onSuccess or onFailed, which
 * route it by URL. A matched list gets pinyin keys, is sorted and is shown; contacts stays the
 * unfiltered source for the search box and the letter side bar. A list item either opens a P2P
 * chat or sends an ADD_FRIEND request, and a 101006 failure on that request opens a dialog that
 * resends it with a greeting.
 */
package com.evvetor.qingchat.contacts.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ChatSearchCallback;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.adapter.MobileContactInviteAdapter;
import com.evvetor.qingchat.contacts.bean.MobileContactBean;
import com.evvetor.qingchat.contacts.helper.MobileContactLoader;
import com.evvetor.qingchat.contacts.helper.MobileContactSorter;
import com.evvetor.qingchat.contacts.listener.OnMobileContactListener;
import com.evvetor.qingchat.contacts.listener.OnMobileContactsLoadedListener;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.util.JsonUtil;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.widget.CommSearchEditText;
import com.evvetor.qingchat.widget.CommTitle;
import com.evvetor.qingchat.widget.SideBar;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class MobileContactsListActivity extends BaseFragmentActivity implements View.OnClickListener
        ,ChatSearchCallback {

    private CommTitle titleBar;
    private CommSearchEditText searchEdit;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView letterText;
    private View noDataLayout;
    private View inviteView;

    /**
     * Created in initRecyclerView. initListener, the search handler and the side bar handler all
     * dereference it, so they need initData to have run first.
     */
    private MobileContactInviteAdapter adapter = null;
    private MobileContactLoader contactsLoader = null;
    /**
     * Holds the full sorted result of the last match. Searches filter from it and an empty query
     * restores it, so it must never be replaced by a filtered list.
     */
    private List<MobileContactBean> contacts = new ArrayList<>();
    /**
     * Remembered when an add request is sent, so that the invite dialog can resend to the same uid
     * after a 101006 failure.
     */
    private MobileContactBean selectedContact;
    /**
     * Set only when a 101006 failure opened the invite dialog, so that the later ADD_FRIEND
     * success shows add_friend_re_txt instead of add_successful.
     */
    private boolean addFriendFlag = false;

    private CommDialog dialog = null;

    private OnMobileContactListener itemListener = new OnMobileContactListener() {
        @Override
        public void onContactAdded(int position, MobileContactBean contact) {
            // This callback only opens a one-to-one chat with the contact's uid; it sends no
            // request.
            if (contact != null) {
                ActivityNavigator.startChat(MobileContactsListActivity.this, contact.uid, SessionTypeEnum.P2P.getValue());
            }
        }

        @Override
        public void onContactRemoved(int position, MobileContactBean contact) {
            // This callback is the one that sends the friend request. It keeps the contact for a
            // possible resend and posts to_uid to ADD_FRIEND without a greeting.
            if (contact != null) {
                selectedContact = contact;
                Map<String, String> params = new HashMap<>();
                params.put("to_uid", contact.uid);
                ((ContactsPresenter) presenter).loadFriendProfile(UrlConfig.ADD_FRIEND, params);
            }
        }
    };

    private SideBar.OnLetterChangedListener sideBarListener = letter -> {
        // Binds the floating letter view on each touch, so the side bar can show the letter under
        // the finger.
        sideBar.setTextView(letterText);
        // Looks up the first adapter row in the touched letter's section. A result of -1 means no
        // contact is in that section, and the list stays where it is.
        int position = adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            recyclerView.scrollToPosition(position);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    };

    private OnMobileContactsLoadedListener loadCallback = list -> {
        // An empty list is still uploaded, as "[]", so the server is asked to match even when the
        // address book is empty.
        JSONArray jsonArray = new JSONArray();
        if (list.size() > 0) {
            try {
                for (MobileContactBean bean : list) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", bean.userName);
                    jsonObject.put("userPhoneNum", bean.phone);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        uploadContacts(jsonArray.toString());
    };

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createContactsPresenter();
    }

    @Override
    public void onFailed(String url, int status, Object response) {
        // The cast expects the presenter to deliver a DataEntity; any other type throws
        // ClassCastException here.
        DataEntity entity = (DataEntity) response;
        handleFailure(url,status,entity);
    }

    @Override
    public void onSuccess(String url, int status, Object response) {
        DataEntity entity = (DataEntity) response;
        handleResponse(url,status,entity);
    }

    /**
     * Kept apart from createPresenter so that a subclass can supply its own ContactsPresenter.
     * Each request later casts presenter to this type.
     */
    protected ContactsPresenter createContactsPresenter(){
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_mobile_contacts_list);
    }

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.mobile_phone_list_title_layout);
        searchEdit = findViewById(R.id.mobile_phone_list_search_layout);
        recyclerView = findViewById(R.id.mobile_phone_list_recycler_view);
        sideBar = findViewById(R.id.mobile_phone_list_side_bar);
        letterText = findViewById(R.id.mobile_phone_list_letter_tv);
        noDataLayout = findViewById(R.id.mobile_phone_list_no_data_ll);
        inviteView = findViewById(R.id.mobile_phone_list_invite_tv);

        searchEdit.setBackVisibility(false);
        searchEdit.setIconVisibility(true);
        searchEdit.setLineVisibility(false);
        searchEdit.setBottomLineVisibility(true);
        searchEdit.setSearchViewColor(Color.WHITE);
    }

    @Override
    protected void initData() {
        initTitle();
        initRecyclerView();
        // The loader gets the callback here, and the upload happens only once the loader reports a
        // list.
        contactsLoader = new MobileContactLoader(this);
        contactsLoader.setCallback(loadCallback);
    }

    private void initTitle() {
        titleBar.setTitleTextLength(8);
        titleBar.setTitle(getString(R.string.mobile_contact_matching));
        titleBar.getRightTv().setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MobileContactInviteAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void uploadContacts(String json) {
        Map<String, String> params = new HashMap<>();
        // The whole contact JSON travels as one form field named data.
        params.put("data", json);
        ((ContactsPresenter) presenter).loadMobileContacts(UrlConfig.MATCH_MOBILE_CONTACTS, params);
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        inviteView.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(sideBarListener);
        searchEdit.setChangedListener(this);
        adapter.setListener(itemListener);
    }

    @Override
    public void onClick(View view) {
        // The back icon closes the screen. The invite view opens the contact invite screen with
        // the arguments "1" and -1.
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        } else if (view.getId() == inviteView.getId()) {
            ActivityNavigator.startContactInvite(MobileContactsListActivity.this, "1", -1);
        }
    }

        /**
         * Only a status of "ok" counts as success; any other status just shows the server's
         * content text. A null entity is ignored.
         */
        public void handleResponse(String url, int status,DataEntity entity) {
            if (entity != null) {
            if ("ok".equals(entity.status)) {
                if (UrlConfig.MATCH_MOBILE_CONTACTS.equals(url)) {
                    // The data field is serialized back to JSON and then parsed as a list of
                    // MobileContactBean.
                    List<MobileContactBean> list = JsonUtil.parseList(
                            JsonUtil.toJson(entity.data), MobileContactBean.class);
                    showContacts(list);
                } else if (UrlConfig.ADD_FRIEND.equals(url)) {
                    if (addFriendFlag) {
                        ToastUtil.showShort(getResources().getString(R.string.add_friend_re_txt));
                    } else {
                        ToastUtil.showShort(getResources().getString(R.string.add_successful));
                    }
                    // After an add succeeds, other screens are told through the
                    // mt_friend_add_friend event, and this screen closes.
                    EventBus.getInstance().post("mt_friend_add_friend", "");
                    finish();
                }
            } else {
                ToastUtil.showShort(entity.content);
            }
        }
    }

    private void showContacts(List<MobileContactBean> list) {
        // assignPinYin gives each contact its pinYin sort key. If it returns null, contacts keeps
        // the previous result, and that result is shown again.
        List<MobileContactBean> mList = MobileContactSorter.getInstance().assignPinYin(list);
        if (mList != null) {
            contacts.clear();
            contacts.addAll(mList);
        }
        // An empty result shows the no-data layout and hides the side bar, since there are no
        // letters to jump to.
        if (contacts.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            sideBar.setVisible(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            sideBar.setVisible(false);
        }
        // "@" entries go first, "#" entries go last
        Collections.sort(contacts, (o1, o2) -> {
            // Worked example: the keys B, @, #, A sort to @, A, B, #. All other keys fall through
            // to String.compareTo, which is case-sensitive.
            if(o1.pinYin.equals(o2.pinYin)){
                return 0;
            }else if(o1.pinYin.equals("@") || o2.pinYin.equals("#")){
                return -1;
            }else if(o1.pinYin.equals("#") || o2.pinYin.equals("@")){
                return 1;
            }else {
                return o1.pinYin.compareTo(o2.pinYin);
            }
        });
        // The sort runs in place on contacts, so both the adapter and later searches see the
        // sorted order.
        adapter.setItems(contacts);
    }

    public void handleFailure(String url, int status,DataEntity entity) {
        if (entity != null) {
            if (UrlConfig.ADD_FRIEND.equals(url)) {
                // Status 101006 on an add request is answered with the invite dialog instead of a
                // toast. Any other add failure just shows the server's content text.
                if (101006 == status) {
                    addFriendFlag = true;
                    showInviteDialog();
                } else {
                    ToastUtil.showShort(entity.content);
                }
            } else {
                // Failures for every other URL, including the match upload, go to the shared
                // ErrorHandler.
                ErrorHandler.handleError(entity, this);
            }
        }
    }

    private void showInviteDialog() {
        // Does nothing unless an add request was first sent from a list item, because the resend
        // needs selectedContact's uid.
        if (selectedContact != null) {
            UserInfoPreferences userPreference = PreferenceHub.getInstance().getUserInfoPrefs();
            dialog = new CommDialog(this);
            dialog.showSearch();
            // The editable text starts as a fixed greeting prefix plus the user's saved nickname,
            // or the prefix alone when no nickname is stored.
            dialog.setSearchText("我是" + userPreference.getString("nickname", ""));
            dialog.setOkText(getString(R.string.determine));
            dialog.setOkTextColor(getResources().getColor(R.color.color_4768f3));
            dialog.show();
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    Map<String, String> params = new HashMap<>();
                    params.put("to_uid", selectedContact.uid);
                    // Confirm sends ADD_FRIEND again with the edited text as to_say. A success
                    // then runs through handleResponse with addFriendFlag already true.
                    params.put("to_say", dialog.getSearchEditText().getText().toString());
                    ((ContactsPresenter) presenter).loadFriendProfile(UrlConfig.ADD_FRIEND, params);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData created the loader; the
        // loader is then released and dropped.
        if (contactsLoader != null) {
            contactsLoader.release();
            contactsLoader = null;
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        // A non-empty query shows the filtered list. An empty query gives an empty filter result,
        // which the next lines replace with the full contacts list.
        List<MobileContactBean> list = filterContacts(text);
        adapter.setItems(list);
        if (TextUtils.isEmpty(text)) {
            adapter.setItems(contacts);
        }
    }

    private List<MobileContactBean> filterContacts(String text) {
        List<MobileContactBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // A contact matches when the query is a case-sensitive substring of its name, pinyin
            // key or phone, checked in that order. The else-if chain adds each contact at most
            // once.
            for (MobileContactBean bean : contacts) {
                if (bean.userName.contains(text)) {
                    list.add(bean);
                } else if (bean.pinYin.contains(text)) {
                    list.add(bean);
                } else if (bean.phone.contains(text)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    @Override
    public void onSearchCancelled() {

    }
}
