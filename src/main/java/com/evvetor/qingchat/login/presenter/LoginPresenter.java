/*
 * Sends the login-screen requests through HttpRequestHelper and passes each reply to the bound
 * view through the BasePresenter methods success and failed, keyed by url and requestCode. Most
 * public methods pick one of three private senders, which differ in the DataEntity payload type
 * their callback parses: untyped, LoginBean or WxBindBean. uploadFile instead sends a multipart
 * upload typed with LoginBean. Every path checks the network first; when offline it shows a toast
 * and returns before showLoading, so no loading indicator is left up, and otherwise the callback's
 * onAfter hides it.
 */
package com.evvetor.qingchat.login.presenter;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.login.bean.LoginBean;
import com.evvetor.qingchat.login.bean.WxBindBean;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

public class LoginPresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    /**
     * Used for replies that need no typed payload; the view receives a DataEntity with no declared
     * data type.
     */
    public void requestData(String url, Map<String, String> formData) {
        sendRequest(url, formData);
    }

    private void sendRequest(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();

        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int requestCode, DataEntity response) {
                success(url, requestCode, response);
            }

            @Override
            public void onError(Call call, String url, int requestCode, DataEntity response, Exception e) {
                failed(url, requestCode, response);
            }

            @Override
            public void onAfter() {
                // Runs ObjectCallback's own onAfter before hiding loading; sendWxBindRequest's
                // callback skips this super call.
                super.onAfter();
                hideLoading();
            }

        });
    }

    /**
     * Login, user info and registration share sendLoginRequest, so all three replies are parsed
     * with LoginBean as the payload and the view tells them apart by url.
     */
    public void requestLogin(String url, Map<String, String> formData) {
        sendLoginRequest(url, formData);
    }

    /**
     * HttpRequestHelper.upload takes the file before its name, the reverse of this method's
     * parameter order, so keep the two swapped when editing the call.
     */
    public void uploadFile(String url, Map<String, String> params, String paramFileName, File paramFile) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.upload(url, params, paramFile, paramFileName, new ObjectCallback<DataEntity<LoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int requestCode, DataEntity<LoginBean> response) {
                success(url, requestCode, response);
            }

            @Override
            public void onError(Call call, String url, int requestCode, DataEntity<LoginBean> response, Exception e) {
                failed(url, requestCode, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    public void requestUserInfo(String url, Map<String, String> formData) {
        sendLoginRequest(url, formData);
    }

    /**
     * SMS requests reuse the untyped sender, like requestData.
     */
    public void requestSms(String url, Map<String, String> formData) {
        sendRequest(url, formData);
    }

    public void requestRegister(String url, Map<String, String> formData) {
        sendLoginRequest(url, formData);
    }

    private void sendLoginRequest(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<LoginBean>>() {
            @Override
            public void onSuccess(Call call, String url, int requestCode, DataEntity<LoginBean> response) {
                success(url, requestCode, response);
            }

            @Override
            public void onError(Call call, String url, int requestCode, DataEntity<LoginBean> response, Exception e) {
                failed(url, requestCode, response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /**
     * WeChat login and bind both go through sendWxBindRequest, so either reply carries a
     * WxBindBean payload and only the url distinguishes them.
     */
    public void requestWxLogin(String url, Map<String, String> params) {
        sendWxBindRequest(url, params);
    }

    private void sendWxBindRequest(String url, Map<String, String> params) {
        if (!ErrorHandler.isNetworkAvailable(QcApplication.appContext)) {
            ToastUtil.showShort(QcApplication.appContext.getString(R.string.network_err_please_check_and_try_again));
            return;
        }
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<WxBindBean>>() {
            @Override
            public void onSuccess(Call call, String url, int requestCode, DataEntity<WxBindBean> response) {
                success(url, requestCode, response);
            }

            @Override
            public void onError(Call call, String url, int requestCode, DataEntity<WxBindBean> response, Exception e) {
                failed(url, requestCode, response);
            }

            // Hides loading without calling super.onAfter, unlike the other three callbacks in
            // this class.
            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }

    public void requestWxBind(String url, Map<String, String> formData) {
        sendWxBindRequest(url, formData);
    }
}
