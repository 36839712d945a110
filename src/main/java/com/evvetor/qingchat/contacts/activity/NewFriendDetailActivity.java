/*
 * Shows one friend request, passed in as the parcelable extra "new_friend_bean", and lets the user
 * accept it or change the sender's blacklist state. Accepting posts status "1" for the request to
 * HANDLE_FRIEND_REQUEST; on success it opens a P2P chat and closes the screen. The blacklist
 * button removes the sender at once when whether_black is "1", and otherwise asks for confirmation
 * first. On success, the bean's whether_black and the button text are updated in place, and an
 * event carrying the uid is posted. Without the extra, only the back icon does anything.
 */
package com.evvetor.qingchat.contacts.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.DialogCallback;
import com.evvetor.qingchat.common.activity.BaseFragmentActivity;
import com.evvetor.qingchat.common.constants.UrlConfig;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ActivityNavigator;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.NewFriendBean;
import com.evvetor.qingchat.contacts.presenter.ContactsPresenter;
import com.evvetor.qingchat.glide.ImageLoader;
import com.evvetor.qingchat.ui.event.EventBus;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.view.CommDialog;
import com.evvetor.qingchat.widget.CommTitle;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 新朋友详情
 */

public class NewFriendDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitle titleBar;
    private ImageView headerImage;
    private ImageView sexImage;
    private TextView nameText;
    private TextView descText;
    private TextView agreeText;
    private TextView blackListText;

    /**
     * Read once in initData. The action methods and handleResponse use its uid and request_id, and
     * whether_black is kept in step locally after each blacklist change.
     */
    private NewFriendBean newFriend;
    private CommDialog dialog;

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
        setContentView(R.layout.activity_new_friend_detail);
    }

    @Override
    protected void initBeforeView() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.new_friend_detail_title_layout);
        headerImage = findViewById(R.id.new_friend_detail_header_iv);
        nameText = findViewById(R.id.new_friend_detail_name_tv);
        sexImage = findViewById(R.id.new_friend_detail_sex_iv);

        descText = findViewById(R.id.new_friend_detail_desc_tv);
        agreeText = findViewById(R.id.new_friend_detail_agree_tv);
        blackListText = findViewById(R.id.new_friend_detail_black_list_tv);
    }

    @Override
    protected void initData() {
        // getParcelableExtra returns null when the extra is missing, and the views then keep their
        // layout defaults.
        newFriend = getIntent().getParcelableExtra("new_friend_bean");

        titleBar.setTitle(getString(R.string.detail_info));
        titleBar.getRightTv().setVisibility(View.GONE);
        if (newFriend != null) {
            showFriendInfo(newFriend);
        }
    }

    @Override
    protected void initListener() {
        titleBar.getLeftIv().setOnClickListener(this);
        agreeText.setOnClickListener(this);
        blackListText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar.getLeftIvId()) {
            finish();
        }

        // The two action buttons are ignored when no request was passed in.
        if (newFriend != null) {
            switch (view.getId()) {
                case R.id.new_friend_detail_agree_tv:
                    addFriend();
                    break;
                case R.id.new_friend_detail_black_list_tv:
                    toggleBlackList();
                    break;
            }
        }
    }

    private void toggleBlackList() {
        // Only adding to the blacklist goes through a confirmation dialog; removal is sent at
        // once.
        if ("1".equals(newFriend.whether_black)) {
            postBlackListChange(UrlConfig.REMOVE_BLACKLIST);
        } else {
            dialog = new CommDialog(this);
            dialog.setTitleVisible(true);
            dialog.setTitle(getString(R.string.add_blacklist));
            dialog.setDesc(getString(R.string.blacklist_dialog_content_end));
            dialog.setOkText(getString(R.string.determine));
            dialog.show();
            // Cancel sends nothing; confirm sends the add request.
            dialog.setCallback(new DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    postBlackListChange(UrlConfig.ADD_BLACKLIST);
                }
            });
        }
    }

    private void postBlackListChange(String url) {
        if (newFriend != null) {
            Map<String, String> params = new HashMap<>();
            // Both blacklist URLs take the same to_uid parameter. The URL alone decides the
            // direction, and handleResponse tells the two replies apart by it.
            params.put("to_uid", newFriend.uid);
            ((ContactsPresenter) presenter).loadFriendInfo(url, params);
        }
    }

    private void addFriend() {
        if (newFriend != null) {
            Map<String, String> params = new HashMap<>();
            params.put("request_id", newFriend.request_id);
            params.put("status", "1");
            ((ContactsPresenter) presenter).loadGroupData(UrlConfig.HANDLE_FRIEND_REQUEST, params);
        }
    }

    public void handleResponse(String url, int status,DataEntity entity) {
            // A null or unsuccessful entity is dropped here without a message. Errors reported
            // through onFailed go to handleFailure instead.
            if (entity != null&&entity.isSuccess()) {
                if (UrlConfig.HANDLE_FRIEND_REQUEST.equals(url)) {
                    ToastUtil.showShort(getString(R.string.add_successful));
                    // Opens the chat only when a bean is present, then finishes so that pressing
                    // back does not return to the accepted request.
                    if (newFriend != null) {
                        ActivityNavigator.startChat(NewFriendDetailActivity.this, newFriend.uid, SessionTypeEnum.P2P.getValue());
                        finish();
                    }
                } else if (UrlConfig.REMOVE_BLACKLIST.equals(url)) {
                    if (newFriend != null) {
                        // Updating whether_black locally lets the next tap take the right branch
                        // without a reload.
                        newFriend.whether_black = "0";
                    }
                    blackListText.setText(getString(R.string.add_blacklist));
                    EventBus.getInstance().post("mt_friend_remove_black_list", newFriend.uid);
                } else if (UrlConfig.ADD_BLACKLIST.equals(url)) {
                    if (newFriend != null) {
                        // Example: starting from "0", a tap, a confirm and a successful
                        // ADD_BLACKLIST set "1", and the button then reads remove_blacklist. The
                        // next tap sends REMOVE_BLACKLIST directly.
                        newFriend.whether_black = "1";
                    }
                    blackListText.setText(getString(R.string.remove_blacklist));
                    EventBus.getInstance().post("mt_friend_add_black_list", newFriend.uid);
                }
            }
    }

    private void showFriendInfo(NewFriendBean bean) {
        ImageLoader.loadAvatarSmall(this, bean.headpic, headerImage);
        nameText.setText(bean.nickname);
        // Only a sex of "1" shows the male icon; any other value, including null, shows the female
        // icon.
        if ("1".equals(bean.sex)) {
            sexImage.setImageResource(R.mipmap.icon_male);
        } else {
            sexImage.setImageResource(R.mipmap.icon_female);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one shows the not_set_remark
        // placeholder.
        if (TextUtils.isEmpty(bean.to_say)) {
            descText.setText(getString(R.string.not_set_remark));
        } else {
            descText.setText(bean.to_say);
        }

        // The label names the action a tap will perform, derived from whether_black so that it
        // matches toggleBlackList's branch.
        if ("1".equals(bean.whether_black)) {
            blackListText.setText(getString(R.string.remove_blacklist));
        } else {
            blackListText.setText(getString(R.string.add_blacklist));
        }
    }

    public void handleFailure(String url, int status,DataEntity entity) {
        if (entity != null) {
            ErrorHandler.handleError(entity, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The confirm dialog is dismissed here so that it does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
