/*
 * Posts the add-friend and add-to-blacklist requests with HttpRequestHelper and hands each outcome
 * to the attached view through BasePresenter's success and failed. The two methods follow the same
 * flow. The url is passed back with each result, so a view such as FriendHelper can tell which
 * request finished.
 */
package com.evvetor.qingchat.third.friend;

import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.util.Map;

import okhttp3.Call;

public class FriendPresenter extends BasePresenter {

    /**
     * showLoading runs before the post. hideLoading runs only from onAfter, not from the success
     * or failure branches.
     */
    public void addFriend(String url, Map<String, String> paramsMap) {
        showLoading();
        // The callback's url parameter hides the method's url; the callback's value is the one
        // forwarded to the view.
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<Friend>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Friend> result) {
                super.onSuccess(call, url, code, result);
                success(url, code, result);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<Friend> result, Exception e) {
                super.onError(call, url, code, result, e);
                failed(url, code, result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

        });
    }

    /**
     * Same flow as addFriend; the view tells the two apart by the url it receives.
     */
    public void addBlacklist(String url, Map<String, String> paramsMap) {
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<Friend>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Friend> result) {
                super.onSuccess(call, url, code, result);
                success(url, code, result);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<Friend> result, Exception e) {
                super.onError(call, url, code, result, e);
                failed(url, code, result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

        });
    }



}
