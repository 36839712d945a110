/*
 * Builds a POST to url on the client HttpClientFactory picks for cacheEnabled. The params go in
 * the body, not the URL: as a urlencoded form, or, when file is set, as multipart form parts
 * beside the file. Both paths set the same tag and headers.
 */
package com.evvetor.qingchat.http.request;

import com.evvetor.qingchat.http.HttpClientFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST of the params as a form, or as a multipart body with the file under the field fieldName
 * when a file is set.
 */
public class PostRequest extends BaseRequest {

    @Override
    public Call enqueue(Callback callHandler) {
        Call call = HttpClientFactory.getClient(cacheEnabled).newCall(buildRequest());
        call.enqueue(callHandler);
        return call;
    }

    @Override
    public Response execute() throws Exception {
        return HttpClientFactory.getClient(cacheEnabled).newCall(buildRequest()).execute();
    }

    private Request buildRequest() {
        RequestBody body;
        if (file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addMultipartParams(builder, params);
            // The part carries the file's own name and the generic binary type, whatever the file
            // holds.
            builder.addFormDataPart(fieldName, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            addFormParams(builder, params);
            body = builder.build();
        }
        // The fixed User-Agent is set first and the caller's headers are added after it, the same
        // order as in GetRequest.
        Request.Builder builder = new Request.Builder().url(url).tag(tag).header("User-Agent", USER_AGENT).post(body);
        addHeaders(builder, headers);
        return builder.build();
    }
}
