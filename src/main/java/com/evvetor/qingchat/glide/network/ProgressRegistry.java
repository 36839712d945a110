/*
 * A static map links URL strings to callbacks. registerComponents installs an OkHttp client with a
 * network interceptor. When a response arrives, the interceptor takes the callback for that exact
 * request URL out of the map and wraps the body in ProgressBody, which counts bytes as Glide reads
 * them. register must run before the request reaches the network, and its key must match the URL
 * as OkHttp prints it, or no progress is reported.
 */
package com.evvetor.qingchat.glide.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.evvetor.qingchat.glide.callback.ProgressCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress of images by URL. Registered in the manifest as Glide's module, it makes
 * Glide fetch over OkHttp and reports each registered URL's progress (percent, not done) to its
 * callback from the download thread; the caller's request listener reports the end.
 */
public class ProgressRegistry implements GlideModule {

    /**
     * A concurrent map, since the interceptor reads and removes entries on download threads while
     * register can be called from any thread.
     */
    private static final Map<String, ProgressCallback> callbacks = new ConcurrentHashMap<>();

    public static void register(String url, ProgressCallback callback) {
        // A second registration for the same URL replaces the first callback.
        callbacks.put(url, callback);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    String url = chain.request().url().toString();
                    // remove rather than get: each registration serves one response, so a later
                    // download of the same URL reports nothing unless registered again.
                    ProgressCallback callback = callbacks.remove(url);
                    if (callback == null) {
                        return response;
                    }
                    return response.newBuilder().body(new ProgressBody(response.body(), callback)).build();
                })
                .build();
        // Replaces Glide's loader for GlideUrl, so every network image Glide fetches goes through
        // this client, registered or not.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressCallback callback;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and kept, so repeated source() calls share one byte count.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    private int lastPercent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // The -1 that marks end of stream is not added to the count.
                        read += n == -1 ? 0 : n;
                        long total = contentLength();
                        // An unknown length (contentLength -1) gives 0; 500 of 2000 bytes read
                        // gives 25.
                        int percent = total > 0 ? (int) (read * 100 / total) : 0;
                        // Reports only when the percentage changes, so at most 101 times for a
                        // known length; lastPercent starting at -1 lets the first chunk report
                        // even 0, and the end-of-stream read reports nothing.
                        if (percent != lastPercent && n != -1) {
                            lastPercent = percent;
                            callback.onProgress(percent, false, null);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
