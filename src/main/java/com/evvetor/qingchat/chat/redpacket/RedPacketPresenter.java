package com.evvetor.qingchat.chat.redpacket;

import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.chat.bean.ForbidEntity;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * The checks before a red packet is sent: is the user's Alipay account bound (authorised), and has
 * the group forbidden red packets (data ForbidEntity). Answers go to the view under the url asked.
 */
public class RedPacketPresenter extends BasePresenter {

    public void isBindAlipay(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new Forward<DataEntity<Object>>() {
        });
    }

    public void checkForbidRedpacket(String url, LinkedHashMap<String, String> params) {
        showLoading();
        HttpRequestHelper.post(url, params, new Forward<DataEntity<ForbidEntity>>() {
        });
    }

    private abstract class Forward<T> extends ObjectCallback<T> {
        @Override
        public void onSuccess(Call call, String url, int code, T data) {
            success(url, code, data);
        }

        @Override
        public void onError(Call call, String url, int code, T data, Exception e) {
            failed(url, code, data);
        }

        @Override
        public void onAfter() {
            hideLoading();
        }
    }
}
