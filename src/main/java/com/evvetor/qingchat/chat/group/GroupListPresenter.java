/*
 * Sends two kinds of group requests through HttpRequestHelper.post and passes each outcome back to
 * the BasePresenter hooks. Each load shows loading first, forwards a success to success and an
 * error to failed, and hides loading from onAfter. loadTeamList has the response parsed as a
 * DataEntity holding a list of TeamListEntity. loadGroupData uses a raw DataEntity, so whatever
 * receives success gets the payload untyped.
 */
package com.evvetor.qingchat.chat.group;

import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class GroupListPresenter extends BasePresenter {
    public void loadTeamList(String url, LinkedHashMap<String, String> params) {
        // Loading is shown here, but it is hidden only from onAfter, so the indicator depends on
        // that callback firing.
        showLoading();
        // The generic type handed to ObjectCallback fixes how the response body is converted, here
        // into a list of team entries.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<TeamListEntity>>>() {

            @Override
            public void onSuccess(Call call, String msg, int code, DataEntity<List<TeamListEntity>> baseEntity) {
                // The super call runs first so that ObjectCallback's own handling happens before
                // the presenter is told.
                super.onSuccess(call, msg, code, baseEntity);
                // The qualified outer reference reaches the presenter from inside the anonymous
                // callback.
                GroupListPresenter.this.success(msg, code, baseEntity);
            }

            @Override
            public void onError(Call call, String msg, int code, DataEntity<List<TeamListEntity>> baseEntity, Exception e) {
                super.onError(call, msg, code, baseEntity, e);
                GroupListPresenter.this.failed(msg, code, baseEntity);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                GroupListPresenter.this.hideLoading();
            }
        });
    }

    public void loadGroupData(String url, LinkedHashMap<String, String> params) {
        showLoading();
        // Raw DataEntity: the payload's element type is not fixed here, so success receives it
        // unconverted.
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {

            @Override
            public void onSuccess(Call call, String msg, int code, DataEntity baseEntity) {
                super.onSuccess(call, msg, code, baseEntity);
                GroupListPresenter.this.success(msg, code, baseEntity);
            }

            @Override
            public void onError(Call call, String msg, int code, DataEntity baseEntity, Exception e) {
                super.onError(call, msg, code, baseEntity, e);
                GroupListPresenter.this.failed(msg, code, baseEntity);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                GroupListPresenter.this.hideLoading();
            }
        });
    }

}
