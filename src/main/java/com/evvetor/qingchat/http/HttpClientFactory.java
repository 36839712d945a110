/*
 * Builds the OkHttp clients used by the HTTP layer: two shared clients, one plain and one with a
 * disk cache, each created once on first request, plus a new short-timeout client on every call.
 * The shared clients use double-checked locking on volatile fields, with HttpHelper.class as the
 * lock. The SSL fields are read only when a shared client is first built, so
 * HttpHelper.loadCertificate must run before that first build for its trust settings to apply.
 * Every client gets ApiRootInterceptor.addTo.
 */
package com.evvetor.qingchat.http;

import com.evvetor.qingchat.QcApplication;
import com.evvetor.qingchat.http.interceptor.ApiRootInterceptor;
import com.evvetor.qingchat.http.interceptor.CacheControlInterceptor;
import com.evvetor.qingchat.http.interceptor.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 一个HTTP请求客户端的创建工具.
 *
 */
public class HttpClientFactory {
    /**
     * 20-second timeouts shared by both long-lived clients.
     */
    private final static long connectTimeoutSeconds = 20L;
    private final static long readTimeoutSeconds = 20L;
    private final static long writeTimeoutSeconds = 20L;

    /**
     * 1-second timeouts used only by createShortTimeoutClient, where the connect value also serves
     * as the write timeout.
     */
    private final static long shortConnectTimeout = 1L;
    private final static long shortReadTimeout = 1L;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; this is the size limit passed to the disk Cache.
     */
    private final static long cacheSize = 100 * 1024 * 1024;

    /**
     * Volatile so the double-checked lock below never hands another thread a half-published
     * client.
     */
    private static volatile OkHttpClient client = null;
    private static volatile OkHttpClient cacheClient = null;

    /**
     * Set on the first getCachedClient call to the app cache directory plus "/http".
     */
    private static String cacheDir = "";

    /**
     * Written by HttpClientFactory's caller HttpHelper.loadCertificate; applied only when both
     * this and trustManager are non-null at build time.
     */
    public static SSLSocketFactory sslSocketFactory = null;
    public static X509TrustManager trustManager = null;

    /**
     * 当cached为true则返回开启缓存功能的OKHttpCleint.
     *
     * @param cached 是否开启缓存
     */
    public static OkHttpClient getClient(boolean cached) {
        if (cached) {
            return getCachedClient();
        } else {
            return getDefaultClient();
        }
    }

    /**
     * 获取默认的OKHttpClient(未设置cache).
     */
    public static OkHttpClient getDefaultClient() {
        if (client == null) {
            // Both lazy getters lock the same HttpHelper.class monitor, so their initializations
            // never run at once; the inner null check stops a thread that waited on the lock from
            // building a second client.
            synchronized (HttpHelper.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(HttpClientFactory.connectTimeoutSeconds, TimeUnit.SECONDS);
                    builder.readTimeout(HttpClientFactory.readTimeoutSeconds, TimeUnit.SECONDS);
                    builder.writeTimeout(HttpClientFactory.writeTimeoutSeconds, TimeUnit.SECONDS);
                    // If only one of the two SSL fields is set, the builder keeps OkHttp's default
                    // trust.
                    if ((sslSocketFactory != null) && (trustManager != null)) {
                        builder.sslSocketFactory(sslSocketFactory, trustManager);
                    }
                    ApiRootInterceptor.addTo(builder);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    /**
     * 获取默认的OKHttpClient(已设置cache).
     */
    public static OkHttpClient getCachedClient() {
        if (cacheClient == null) {
            synchronized (HttpHelper.class) {
                if (cacheClient == null) {
                    // Needs QcApplication.appContext to be set before the first cached request.
                    cacheDir = new File(QcApplication.appContext.getCacheDir(), "http").getPath();
                    initCachedClient(cacheDir, cacheSize);
                }

            }
        }
        return cacheClient;
    }

    /**
     * 获取默认的OKHttpClient,并且缩短连接超时时间.
     */
    public static OkHttpClient createShortTimeoutClient() {
        // Not stored, so each call builds a separate client. It adds HeaderInterceptor, which the
        // shared clients lack, and never applies the custom SSL factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .connectTimeout(shortConnectTimeout, TimeUnit.SECONDS)
                .writeTimeout(shortConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(shortReadTimeout, TimeUnit.SECONDS);
        ApiRootInterceptor.addTo(builder);


        return builder.build();
    }

    /**
     * 初始化带缓存功能的{@link OkHttpClient}.
     *
     * @param cacheDir  缓存所在目录
     * @param cacheSize 缓存最大字节数
     */
    private static void initCachedClient(String cacheDir, long cacheSize) {
        // Creates the cache directory tree if it is missing before Cache opens it.
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Cache cache = new Cache(file, cacheSize);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        // Added as a network interceptor, so CacheControlInterceptor sees responses from the
        // network before OkHttp stores them, but not responses served from the cache.
        builder.addNetworkInterceptor(new CacheControlInterceptor());
        builder.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS);
        if ((sslSocketFactory != null) && (trustManager != null)) {
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        ApiRootInterceptor.addTo(builder);
        cacheClient = builder.build();
    }
}
