/*
 * Posts contact-related requests for the friend list, the team list and team creation, each with
 * its own DataEntity payload type. Each request hands the parsed response, together with the tag
 * and status from the callback, to success or failed for the attached MvpContract view.
 */
package com.evvetor.qingchat.common.mvp;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.chat.bean.CreateTeamEntity;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * All three requests follow one flow: check the network, post, route the outcome to success or
 * failed, then hide loading in onAfter.
 */
public class ContactPresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    public void loadFriends(final String url, final Map<String,String> params){
        // When offline, the only effect is a toast. No request is sent and no callback runs, so
        // loading is neither shown nor hidden.
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)){
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
        }else{
            // Unlike createTeam, this method never calls showLoading before posting, yet its
            // onAfter still calls hideLoading.
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<Friend>>>() {

                @Override
                public void onSuccess(Call call, String tag, int status, DataEntity<List<Friend>> response) {
                    // The tag and status pass through unchanged, next to the parsed response.
                    success(tag, status, response);
                }

                @Override
                public void onError(Call call, String tag, int status, DataEntity<List<Friend>> response, Exception e) {
                    // The exception is not forwarded. Only tag, status and whatever response was
                    // parsed reach failed.
                    failed(tag, status, response);
                }
                @Override
                public void onAfter() {
                    // Here the parent onAfter runs before loading is hidden; the other two
                    // requests skip it.
                    super.onAfter();
                    hideLoading();
                }
            });
        }
    }


    public void loadTeams(final String url, final Map<String,String> params){
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)){
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
        }else{
            // This follows the same flow as loadFriends, with a team-list payload type and no
            // showLoading beforehand.
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<List<TeamListEntity>>>() {

                @Override
                public void onSuccess(Call call, String tag, int status, DataEntity<List<TeamListEntity>> response) {
                    success(tag, status, response);
                }

                @Override
                public void onError(Call call, String tag, int status, DataEntity<List<TeamListEntity>> response, Exception e) {
                    failed(tag, status, response);
                }
                @Override
                public void onAfter() {
                    hideLoading();
                }
            });
        }
    }


    public void createTeam(final String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)){
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
        }else{
            // Loading is shown only after the network check passes, so the offline path leaves
            // nothing for onAfter to hide.
            showLoading();
            HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<CreateTeamEntity>>() {

                @Override
                public void onSuccess(Call call, String tag, int status, DataEntity<CreateTeamEntity> response) {
                    success(tag, status, response);
                }

                @Override
                public void onError(Call call, String tag, int status, DataEntity<CreateTeamEntity> response, Exception e) {
                    failed(tag, status, response);
                }
                @Override
                public void onAfter() {
                    hideLoading();
                }
            });
        }
    }
}
