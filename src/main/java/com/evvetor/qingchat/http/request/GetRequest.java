/*
 * Builds a GET whose URL is the base url with params added by buildUrl. The request is sent on the
 * client HttpClientFactory picks for cacheEnabled, either queued with a callback or blocking on
 * the calling thread.
 */
package com.evvetor.qingchat.http.request;

import com.evvetor.qingchat.http.HttpClientFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET of the url with the params appended as its query.
 */
public class GetRequest extends BaseRequest {

    @Override
    public Call enqueue(Callback callHandler) {
        // Returns the Call so the caller can cancel it.
        Call call = HttpClientFactory.getClient(cacheEnabled).newCall(buildRequest());
        call.enqueue(callHandler);
        return call;
    }

    @Override
    public Response execute() throws Exception {
        return HttpClientFactory.getClient(cacheEnabled).newCall(buildRequest()).execute();
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(buildUrl(url, params)).tag(tag).header("User-Agent", USER_AGENT);
        addHeaders(builder, headers);
        return builder.build();
    }
}
