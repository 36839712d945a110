/*
 * Holds everything needed for one request: URL, uid, token, cache flag, headers, plain params and
 * body params. buildParams merges the body params as JSON under "data", plus uid, token and an
 * appinfo JSON, into the params map and returns that same map. The constructor creates all three
 * maps. The setters can replace a map with the caller's own map or with null; the add methods then
 * recreate a null map. buildParams writes into whichever map is current, so a repeated call
 * overwrites its keys rather than duplicating them.
 */
package com.evvetor.qingchat.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;


import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求的一些参数设置 保存并封装
 */
public class RequestParams {
    private String url;
    private String uid;
    private String token;

    /**
     * Read by HttpHelper to set the request's cache flag.
     */
    private boolean cacheEnabled = false;
    /**
     * Stored and returned, but not used when appinfo is built.
     */
    private String appVersion;
    /**
     * Sent as "app_version" inside appinfo, and "" when never set; setClientInfo and setDeviceInfo
     * both write it.
     */
    private String deviceInfo = "";
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Serialized to one JSON object under the "data" param.
     */
    private Map<String, String> bodyParams;

    public RequestParams() {
        params = new HashMap<>();
        headers = new HashMap<>();
        bodyParams = new HashMap<>();
    }

    /**
     * Example: bodyParams {a=1}, uid "7", empty token gives data={"a":"1"}, uid=7 and appinfo,
     * with no token key. Keys put earlier through addParam under these names are overwritten. The
     * returned map is the live field, not a copy.
     */
    public Map<String, String> buildParams() {
        if (params == null) {
            // A LinkedHashMap is created here only when setParams(null) has cleared the map.
            params = new LinkedHashMap<>();
        }
        String dataStr = getBodyJson();
        if (!TextUtils.isEmpty(dataStr)) {
            params.put("data", dataStr);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // buildAppInfo returns at least "{}", so appinfo is always added.
        String appInfoStr = buildAppInfo();
        if (!TextUtils.isEmpty(appInfoStr)) {
            params.put("appinfo", appInfoStr);
        }
        Log.e("dkk", "mParams: " + params.keySet());
        return params;
    }

    /**
     * 生成appinfo：应用版本与设备信息
     */
    private String buildAppInfo() {
        JSONObject json = new JSONObject();
        try {
            // Takes the deviceInfo value, not the appVersion field.
            json.put("app_version", deviceInfo);
            json.put("device_type", "android");
            // Brand, model and manufacturer are joined with no separator.
            json.put("device_brand", Build.BRAND + Build.MODEL + Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns null for a null or empty map, which makes buildParams skip "data".
     */
    public String getBodyJson() {
        String json = null;
        if (null != bodyParams && bodyParams.size() > 0) {
            JSONObject jsonObj = new JSONObject();
            Set<String> keys = bodyParams.keySet();
            try {
                // HashMap iteration means the key order in the JSON is not fixed.
                for (String key : keys) {
                    jsonObj.put(key, bodyParams.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = jsonObj.toString();
        }
        return json;
    }

    /**
     * Recreates the map if a setter left it null.
     */
    public void addParam(String key, String value) {
        if (null == params) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    public void addBodyParam(String key, String value) {
        if (null == bodyParams) {
            bodyParams = new HashMap<>();
        }
        bodyParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        if (null == headers) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setClientInfo(String clientInfo) {
        this.deviceInfo = clientInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Keeps the caller's map by reference rather than copying it.
     */
    public void setBodyParams(Map<String, String> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Kept by reference, so buildParams later writes its keys into the caller's map.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }


}
