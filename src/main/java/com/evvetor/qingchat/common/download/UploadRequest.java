/*
 * Sends the OSS auth POST for MediaSender and passes the parsed DataEntity to the attached view
 * through BasePresenter's success and failed. Before forwarding a success, it stores the
 * originating message and the objectKey, object_key and local_path params on the result, so the
 * receiver can tell which transfer to start. Loading is shown before the POST and hidden in
 * onAfter.
 */
package com.evvetor.qingchat.common.download;

import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.common.bean.AliOssResp;
import com.evvetor.qingchat.common.check.HttpRequestHelper;
import com.evvetor.qingchat.common.entity.DataEntity;
import com.evvetor.qingchat.common.mvp.BasePresenter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

import okhttp3.Call;

public class UploadRequest extends BasePresenter {

    public void request(String url, Map<String, String> params, IMMessage message) {
        showLoading();
        HttpRequestHelper.post(url, params, new ObjectCallback<DataEntity<AliOssResp>>() {
            @Override
            public void onSuccess(Call call, String url, int responseCode,
                                   DataEntity<AliOssResp> result) {
                super.onSuccess(call, url, responseCode, result);
                // The message is captured from the call and may be null, as it is for downloads.
                result.message = message;
                // Without params, the tag and keys are not filled in from them.
                if (params != null) {
                    result.tag = params.get("objectKey");
                    result.objectKey = params.get("object_key");
                    result.localPath = params.get("local_path");
                }
                UploadRequest.this.success(url, responseCode, result);
            }

            @Override
            public void onError(Call call, String url, int errorCode,
                                DataEntity<AliOssResp> result, Exception e) {
                super.onError(call, url, errorCode, result, e);
                // Failures are forwarded without the message or tag attached.
                UploadRequest.this.failed(url, errorCode, result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                UploadRequest.this.hideLoading();
            }
        });
    }
}
