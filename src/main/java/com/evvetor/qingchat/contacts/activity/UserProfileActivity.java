/*
 * Shows another user's profile by asking ContactsPresenter for the detail of the uid in the
 * intent, then switching the buttons by friendship. The response comes back in onSuccess, which
 * stores the Friend in user and redraws; until then user is null. Adding goes through
 * FriendHelper, whose callback posts an event and reloads the profile. Editing the remark starts
 * SetRemarkNameActivity for a result and updates the shown name without a reload. The FriendHelper
 * created in initData is released in onDestroy.
 */
package com.evvetor.qingchat.contacts.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract.Presenter;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.third.friend.FriendHelper;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's profile, opened with the extra "uid". A friend can be given a remark or sent a message;
 * anyone else can be added through FriendHelper (once added, the profile is loaded again and the
 * contacts list told). A tap on the avatar shows it full screen.
 */
public class UserProfileActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the answer from SetRemarkNameActivity.
     */
    private static final int REQUEST_REMARK = 1;

    private CommTitle titleLayout;
    private ImageView headerView;
    private TextView nameView;
    private TextView remarkView;
    private TextView addView;
    private TextView chatView;

    private String uid;
    /**
     * Set only by a successful friend-info response; the avatar tap checks it for null.
     */
    private Friend user;
    private FriendHelper friendHelper;

    @Override
    protected Presenter createPresenter() {
        return new ContactsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_user_profile);
    }

    @Override
    protected void findViews() {
        titleLayout = findViewById(R.id.user_profile_title_layout);
        headerView = findViewById(R.id.user_profile_header_iv);
        nameView = findViewById(R.id.user_profile_name_tv);
        remarkView = findViewById(R.id.user_profile_remark_tv);
        addView = findViewById(R.id.user_profile_add_tv);
        chatView = findViewById(R.id.user_profile_chat_tv);
    }

    @Override
    protected void initData() {
        titleLayout.setTitle(getString(R.string.detail_info));
        titleLayout.getRightTv().setVisibility(View.GONE);
        // This uid drives every request here: the detail load, the friend add, the chat and the
        // remark screen.
        uid = getIntent().getStringExtra("uid");
        friendHelper = new FriendHelper(this);
        friendHelper.setFriendUid(uid);
        // Both outcomes of an add post the contacts event and reload, since isSuccess is not
        // checked.
        friendHelper.setFriendListener(new FriendHelper.FriendListener() {
            @Override
            public void onAddFriend(boolean isSuccess) {
                EventBus.getInstance().post("mt_friend_add_friend", uid);
                loadUser();
            }

            @Override
            public void onAddBlackList(boolean isSuccess) {
            }
        });
        loadUser();
    }

    /**
     * Sends other_uid to the friend-info URL; the answer arrives in onSuccess tagged with that
     * same URL.
     */
    private void loadUser() {
        Map<String, String> params = new HashMap<>();
        params.put("other_uid", uid);
        ((ContactsPresenter) presenter).loadFriendDetail(UrlConfig.FRIEND_INFO_URL, params);
    }

    @Override
    protected void initListener() {
        titleLayout.getLeftIv().setOnClickListener(this);
        remarkView.setOnClickListener(this);
        addView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        headerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back icon is matched by id; the other views are matched by identity.
        if (view.getId() == titleLayout.getLeftIvId()) {
            finish();
        } else if (view == addView) {
            friendHelper.addFriend();
        } else if (view == headerView && user != null) {
            ActivityNavigator.openBigPhoto(this, user.headpic);
        } else if (view == chatView) {
            ActivityNavigator.startChat(this, uid, SessionTypeEnum.P2P.getValue());
        } else if (view == remarkView) {
            // Passes the current remark as "unremark" and forwards session_type (default 0) and
            // group_id from this activity's own intent.
            startActivityForResult(new Intent(this, SetRemarkNameActivity.class).putExtra("uid", uid)
                    .putExtra("unremark", user.remarks)
                    .putExtra("session_type", getIntent().getIntExtra("session_type", 0))
                    .putExtra("group_id", getIntent().getStringExtra("group_id")), REQUEST_REMARK);
        }
    }

    @Override
    public void onSuccess(String tag, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        // Only successful friend-info responses are handled; any other tag or a failed entity
        // leaves the screen as it is.
        if (UrlConfig.FRIEND_INFO_URL.equals(tag) && entity != null && entity.isSuccess()) {
            user = (Friend) entity.data;
            showUser();
        }
    }

    private void showUser() {
        ImageLoader.loadAvatar(this, user.headpic, headerView);
        // A non-empty remark is shown in place of the nickname.
        nameView.setText(TextUtils.isEmpty(user.remarks) ? user.nickname : user.remarks);
        // Only whether_friend equal to "1" counts as a friend; friends get the remark and chat
        // buttons, anyone else gets the add button.
        boolean friend = "1".equals(user.whether_friend);
        remarkView.setVisibility(friend ? View.VISIBLE : View.GONE);
        chatView.setVisibility(friend ? View.VISIBLE : View.GONE);
        addView.setVisibility(friend ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data updates the remark, and the change is drawn locally
        // without asking the server again.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
            user.remarks = data.getStringExtra("remarks");
            showUser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper created in initData after the base class has torn down.
        friendHelper.destory();
    }
}
