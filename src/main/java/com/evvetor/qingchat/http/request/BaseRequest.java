/*
 * Base for fluent request builders: the setters record URL, params, headers, files and flags in
 * package-visible fields and return this for chaining. Subclasses implement enqueue and execute.
 * They turn the maps into an OkHttp request through the helpers here, which build headers, a form
 * body, multipart parts or a query string. In both kinds of body, a null, empty or literal "null"
 * value is sent as an empty string.
 */
package com.evvetor.qingchat.http.request;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    String url;
    Map<String, String> params;
    Map<String, String> headers;
    String fieldName;
    boolean cacheEnabled = false;
    protected Object tag;
    boolean retryEnabled = false;
    protected static final String USER_AGENT = "cn okhttp";

    String contentType;
    File file;
    LinkedList<File> files;

    public BaseRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public BaseRequest setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    public BaseRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The raw Map type accepts any map, but the helpers read it as Map<String, String>.
     */
    public BaseRequest setParams(Map params) {
        this.params = params;
        return this;
    }

    public BaseRequest setHeaders(Map headers) {
        this.headers = headers;
        return this;
    }

    public BaseRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public BaseRequest setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public BaseRequest setFiles(LinkedList<File> files) {
        this.files = files;
        return this;
    }

    public BaseRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    abstract public Call enqueue(Callback  callHandler);

    abstract public Response execute() throws Exception;

    /**
     * A null or empty map leaves the builder untouched. Otherwise builder.headers replaces every
     * header already on it with this set. User-Agent is set, replacing any earlier value, while
     * other keys are added.
     */
    protected void addHeaders(Request.Builder builder, Map<String, String> extraHeaders) {
        Headers.Builder hb = new Headers.Builder();
        if (extraHeaders != null && !extraHeaders.isEmpty()) {
            for (String key : extraHeaders.keySet()) {
                if (key.equals("User-Agent")) {
                    hb.set("User-Agent", extraHeaders.get(key));
                } else {
                    hb.add(key, extraHeaders.get(key));
                }
            }
            builder.headers(hb.build());
        }
    }

    /**
     * Example: {a=null, b="x"} yields the form fields a="" and b="x", so every key is kept.
     */
    protected void addFormParams(FormBody.Builder builder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    builder.add(key, value);
                } else {
                    builder.add(key, "");
                }
            }
        }
    }

    /**
     * Applies the same empty-value rule to multipart form parts.
     */
    protected void addMultipartParams(MultipartBody.Builder builder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    builder.addFormDataPart(key, params.get(key));
                } else {
                    builder.addFormDataPart(key, "");
                }
            }
        }
    }

    protected String buildUrl(String urlStr, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (urlStr.contains("&") || urlStr.contains("?")) {
            builder.append(urlStr);
            // A URL that already ends in "?" or "&" gets no second separator.
            if (!urlStr.endsWith("?") && !urlStr.endsWith("&")) {
                builder.append("&");
            }
        } else {
            builder.append(urlStr + "?");
        }
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Keys and values are appended as they are, with no URL encoding, and a null value
                // is appended as the text "null".
                builder.append(key).append("=").append(params.get(key)).append("&");
            }
        }

        // This drops the trailing "&". With no params it drops the "?" or "&" appended above, leaving
        // the bare URL.
        return builder.deleteCharAt(builder.length() - 1).toString();
    }
}
