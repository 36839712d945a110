/*
 * Sends form POST requests for the open-SDK login, authorisation and bind flows, and for friend
 * and team lookups, then forwards each result to the attached view. Every method passes the url
 * and parameter map to HttpRequestHelper.post with an ObjectCallback typed to the expected
 * response body. That callback sends onSuccess to the inherited success method, sends onError to
 * failed, and calls hideLoading in onAfter. All methods except postSilently first check
 * connectivity through the application context. When offline they show a toast and return, so no
 * request is sent, no callback fires and no loading state changes. OpenSdkShareHandler attaches
 * itself as the view in its constructor.
 */
package com.evvetor.qingchat.sdk;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.chat.bean.CreateTeamEntity;
import com.evvetor.qingchat.chat.group.bean.TeamListEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.contacts.bean.Friend;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Results reach the view as a raw DataEntity, so the view tells calls apart by the url that is
 * passed back with each result.
 */
public class OpenSdkPresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    /**
     * The body is parsed as DataEntity<LoginBean>. The network check runs before showLoading, so
     * an offline call leaves no loading indicator that would need hiding.
     */
    public void postLogin(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<LoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<LoginBean> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<LoginBean> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                // hideLoading here pairs with the showLoading call made just before the request
                // was posted.
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * The flow matches postLogin, but the body is parsed as DataEntity<OpenSdkLoginBean>.
     */
    public void postOpenSdkLogin(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<OpenSdkLoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * The flow and response type match postOpenSdkLogin; only the url and parameters passed in by
     * the caller differ.
     */
    public void postOpenSdkAuth(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<OpenSdkLoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * The flow and response type match postOpenSdkLogin and postOpenSdkAuth.
     */
    public void postOpenSdkBind(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<OpenSdkLoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * There is no connectivity check and no showLoading, so the request is posted without a toast
     * or an indicator. OpenSdkShareHandler uses it to report a share type after a message is sent.
     */
    public void postSilently(String url, Map<String, String> paramsMap) {
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<OpenSdkLoginBean>>() {

            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<OpenSdkLoginBean> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Parses DataEntity<List<Friend>>. It checks connectivity like the login calls, but it posts
     * without calling showLoading first.
     */
    public void loadFriends(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<List<Friend>>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<List<Friend>> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<List<Friend>> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * Parses DataEntity<CreateTeamEntity> and shows loading before posting. Its onAfter calls only
     * hideLoading.
     */
    public void createTeam(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<CreateTeamEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<CreateTeamEntity> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<CreateTeamEntity> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }

    /**
     * Parses DataEntity<List<TeamListEntity>>. Like loadFriends, it checks connectivity but posts
     * without calling showLoading.
     */
    public void loadTeamList(String url, Map<String, String> paramsMap) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        HttpRequestHelper.post(url, paramsMap, new ObjectCallback<DataEntity<List<TeamListEntity>>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<List<TeamListEntity>> response) {
                success(url, code, response);
            }

            @Override
            public void onError(Call call, String url, int code, DataEntity<List<TeamListEntity>> response, Exception e) {
                failed(url, code, response);
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }
}
