package com.evvetor.qingchat.callback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result callback of the HTTP layer. The answer envelope ({result, status, content, data}) is read
 * into the type the subclass names (e.g. DataEntity&lt;LoginBean&gt;) and handed over on the main
 * thread: result 0 goes to onSuccess; any other result, a failed call or an unreadable answer goes
 * to onError with a non-null entity; onAfter follows either. url is the request's address, code
 * the envelope's result (-1 when there is no envelope).
 */
public abstract class ObjectCallback<T> implements Callback {

    private static final Gson gson = new Gson();

    public void onSuccess(Call call, String url, int code, T data) {
    }

    public void onError(Call call, String url, int code, T data, Exception e) {
    }

    public void onAfter() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(call, -1, null, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement result = json.get("result");
            deliver(call, result == null ? -1 : result.getAsInt(), json, null);
        } catch (Exception e) {
            deliver(call, -1, null, e);
        } finally {
            response.close();
        }
    }

    private void deliver(final Call call, final int code, JsonObject json, final Exception e) {
        final String url = call.request().url().toString();
        final T data = gson.fromJson(json == null ? new JsonObject() : json, dataType());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (code == 0 && e == null) {
                        onSuccess(call, url, code, data);
                    } else {
                        onError(call, url, code, data, e);
                    }
                } finally {
                    onAfter();
                }
            }
        });
    }

    private Type dataType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
