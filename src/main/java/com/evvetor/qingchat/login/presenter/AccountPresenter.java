package com.evvetor.qingchat.login.presenter;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.R;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.evvetor.qingchat.common.mvp.MvpContract;
import com.evvetor.qingchat.common.util.ErrorHandler;
import com.evvetor.qingchat.ui.toast.ToastUtil;

import java.util.Map;

import okhttp3.Call;

/**
 * Presenter for account requests that need no typed payload; responses are parsed as a raw
 * DataEntity.
 */
public class AccountPresenter extends BasePresenter<MvpContract.View<DataEntity>> {

    /**
     * When offline, this shows a toast and sends nothing. Otherwise the loading shown here is
     * hidden in onAfter. The url and requestCode are passed through so the view can route the
     * result.
     */
    public void requestSimple(String url, Map<String, String> params) {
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
                hideLoading();
            }
        });
    }
}
