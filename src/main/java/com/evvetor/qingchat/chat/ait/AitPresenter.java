/*
 * Holds one request method, which posts parameters to a URL and passes the typed DataEntity result
 * on to the base presenter's success or failed. The activity receives these as onSuccess or
 * onFailed and matches the response by its URL. Loading is shown before the post and hidden after
 * either outcome.
 */
package com.evvetor.qingchat.chat.ait;

import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.callback.ObjectCallback;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class AitPresenter extends BasePresenter {

    /**
     * Shows loading before posting. onSuccess forwards to success and onError to failed, passing
     * the request's url and id. hideLoading runs in onAfter rather than in either branch.
     */
    public void loadFriendList(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {

            @Override
            public void onSuccess(Call call, String url, int id, DataEntity<List<Friend>> response) {
                super.onSuccess(call, url, id, response);
                // The id passed on becomes the activity's code argument; the activity picks the
                // response by url alone.
                success(url, id, response);
            }

            @Override
            public void onError(Call call, String url, int id, DataEntity<List<Friend>> response,
                          Exception e) {
                super.onError(call, url, id, response, e);
                failed(url, id, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }
}
