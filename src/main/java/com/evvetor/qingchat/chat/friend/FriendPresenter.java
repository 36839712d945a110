/*
 * Issues POST requests through HttpRequestHelper and relays each outcome to the attached view via
 * success or failed, passing the callback's tag on unchanged. Views such as SelectFriendActivity
 * compare that tag with a URL constant to tell responses apart. The three methods differ in the
 * parsed response type and in whether showLoading runs before the request. Every request calls
 * hideLoading in onAfter.
 */
package com.evvetor.qingchat.chat.friend;

import com.evvetor.qingchat.chat.bean.CreateTeamEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 联系人业务处理
 */

public class FriendPresenter extends BasePresenter {

    /**
     * No showLoading here, but onAfter still calls hideLoading.
     */
    public void loadFriends(String url, LinkedHashMap<String, String> params) {
        // The body is parsed as a DataEntity wrapping a list of Friend. The view later casts
        // entity.data back to that list.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {

            @Override
            public void onSuccess(Call call, String tag, int errCode, DataEntity<List<Friend>> entity) {
                super.onSuccess(call, tag, errCode, entity);

                // The qualified call reaches the presenter's success, not the callback's own
                // onSuccess.
                FriendPresenter.this.success(tag, errCode, entity);
            }

            @Override
            public void onError(Call call, String tag, int errCode, DataEntity<List<Friend>> entity, Exception e) {
                super.onError(call, tag, errCode, entity, e);

                FriendPresenter.this.failed(tag, errCode, entity);
            }

            @Override
            public void onAfter() {
                super.onAfter();

                // onAfter runs after either outcome, so loading is hidden on success and on
                // error.
                FriendPresenter.this.hideLoading();
            }

        });
    }

    /**
     * 创建聊天群
     */
    public void createTeam(String url, LinkedHashMap<String, String> params) {
        // This pairs with hideLoading in onAfter, which clears the indicator whether creation
        // succeeds or fails.
        showLoading();
        // Here the response carries a CreateTeamEntity rather than a member list.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<CreateTeamEntity>>() {
            @Override
            public void onSuccess(Call call, String tag, int errCode, DataEntity<CreateTeamEntity> entity) {
                super.onSuccess(call, tag, errCode, entity);

                FriendPresenter.this.success(tag, errCode, entity);
            }

            @Override
            public void onError(Call call, String tag, int errCode, DataEntity<CreateTeamEntity> entity, Exception e) {
                super.onError(call, tag, errCode, entity, e);

                // Failures go through the same tag path, so the view can clear its refresh state
                // for this request too.
                FriendPresenter.this.failed(tag, errCode, entity);
            }

            @Override
            public void onAfter() {
                super.onAfter();

                FriendPresenter.this.hideLoading();
            }

        });
    }

    /**
     * 查看群成员
     */
    public void loadGroupMembers(String url, LinkedHashMap<String, String> params) {
        // This is shown before the request and hidden in onAfter. The activity matches the tag
        // against UrlConfig.GROUP_MEMBERS to pick up this response.
        showLoading();
        // Parsed the same way as loadFriends, so the view's GROUP_MEMBERS branch can cast data to
        // List<Friend>.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {
            @Override
            public void onSuccess(Call call, String tag, int errCode, DataEntity<List<Friend>> entity) {
                super.onSuccess(call, tag, errCode, entity);
                FriendPresenter.this.success(tag, errCode, entity);
            }

            @Override
            public void onError(Call call, String tag, int errCode, DataEntity<List<Friend>> entity, Exception e) {
                super.onError(call, tag, errCode, entity, e);
                FriendPresenter.this.failed(tag, errCode, entity);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                FriendPresenter.this.hideLoading();
            }

        });
    }

}
