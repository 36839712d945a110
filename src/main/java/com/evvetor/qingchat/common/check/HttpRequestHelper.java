/*
 * Builds request parameters that carry the user's credentials and hands them to HttpHelper. Each
 * public method first calls buildParams, which copies the saved uid and token from the user-info
 * preferences and the client info into a fresh RequestParams. It then sets the URL and form fields
 * and sends the request through the matching HttpHelper method.
 */
package com.evvetor.qingchat.common.check;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.prefs.UserInfoPreferences;
import com.evvetor.qingchat.http.HttpHelper;
import com.evvetor.qingchat.http.RequestParams;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.callback.StringCallback;

import java.io.File;
import java.util.Map;

/**
 * @description: 生成HTTP请求参数统一处理
 */
public class HttpRequestHelper {
    /**
     * 生成RequestParams
     */
    public static RequestParams buildParams() {
        UserInfoPreferences prefs = PreferenceHub.getInstance().getUserInfoPrefs();
        // Missing values default to an empty string, so a request made before login still goes
        // out, just with a blank uid and token.
        String uid = prefs.getString("uid", "");
        String token = prefs.getString("token", "");
        RequestParams requestParams = new RequestParams();
        requestParams.setUid(uid);
        requestParams.setToken(token);
        requestParams.setClientInfo(QcApplication.getClientInfo());
        return requestParams;
    }

    /**
     * 进行post请求并通过objectCallback回调接口
     * @param url 接口地址
     * @param params 请求参数
     * @param objectCallback 请求结果回调
     */
    public static void post(String url, Map<String,String> params, ObjectCallback objectCallback) {
        RequestParams requestParams = buildParams();
        requestParams.setUrl(url);
        requestParams.setParams(params);
        HttpHelper.post(requestParams, objectCallback);
    }

    /**
     * Same setup as post, but sends the file under the given tag through HttpHelper.upload with an
     * ObjectCallback.
     */
    public static void upload(String url, Map<String,String> params, File file, String tag, ObjectCallback objectCallback){
        RequestParams requestParams = buildParams();
        requestParams.setUrl(url);
        requestParams.setParams(params);
        HttpHelper.upload(requestParams, file, tag, objectCallback);
    }

    /**
     * 进行post请求并通过StringCallback回调接口
     * @param url 接口地址
     * @param params 请求参数
     * @param callback 请求结果回调
     */
    public static void postWithListener(String url, Map<String,String> params, StringCallback callback) {
        RequestParams requestParams = buildParams();
        requestParams.setUrl(url);
        requestParams.setParams(params);
        // Unlike post, the result reaches a StringCallback through HttpHelper.postData.
        HttpHelper.postData(requestParams, callback);
    }
}
