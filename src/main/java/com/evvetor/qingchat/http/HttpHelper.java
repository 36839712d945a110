/*
 * Offers static helpers that send requests and set up TLS trust. post, upload and postData copy a
 * RequestParams into a PostRequest and enqueue it asynchronously; each calls params.buildParams(),
 * which writes into the params object's own map. get sends a bare GetRequest for image callbacks.
 * loadCertificate builds a trust manager from one certificate in assets and stores it in
 * HttpClientFactory's static SSL fields for shared clients built afterwards.
 */
package com.evvetor.qingchat.http;

import android.content.Context;

import com.evvetor.qingchat.http.request.GetRequest;
import com.evvetor.qingchat.http.request.PostRequest;
import com.evvetor.qingchat.callback.ImageCallback;
import com.evvetor.qingchat.callback.ObjectCallback;
import com.evvetor.qingchat.callback.StringCallback;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 一个HTTP请求客户端的创建工具.
 */
public class HttpHelper {

    /**
     * 当cached为true则返回开启缓存功能的{@link OkHttpClient}对象，
     * 否则返回没有开启缓存的{@link OkHttpClient}对象.
     */
    public static OkHttpClient getClient(boolean cached) {
        return HttpClientFactory.getClient(cached);
    }

    /**
     * 获取默认的OKHttpClient,并且缩短连接超时时间.
     */
    public static OkHttpClient getDefaultClient() {
        // Unlike HttpClientFactory.getDefaultClient, this returns a new 1-second-timeout client on
        // every call.
        return HttpClientFactory.createShortTimeoutClient();
    }

    /**
     * 异步Post请求.
     *
     * @param params   post请求参数
     * @param callback 结果回调
     */
    public static void post(RequestParams params, ObjectCallback callback) {
        // The uid becomes the request tag. buildParams adds data, uid, token and appinfo to the
        // RequestParams' own map, so reusing one params object carries those entries into later
        // requests.
        new PostRequest()
                .setUrl(params.getUrl())
                .setTag(params.getUid())
                .setCacheEnabled(params.isCacheEnabled())
                .setParams(params.buildParams())
                .setHeaders(params.getHeaders())
                .enqueue(callback);
    }

    /**
     * 异步上传文件.
     *
     * @param params   post请求参数
     * @param file     要上传的文件
     * @param fieldName 文件的表单字段名
     * @param callback 结果回调
     */
    public static void upload(RequestParams params, File file, String fieldName, ObjectCallback callback) {
        // Same as post, but it also passes the file and the form field name it is sent under.
        new PostRequest()
                .setUrl(params.getUrl())
                .setTag(params.getUid())
                .setCacheEnabled(params.isCacheEnabled())
                .setFile(file)
                .setFieldName(fieldName)
                .setParams(params.buildParams())
                .setHeaders(params.getHeaders())
                .enqueue(callback);
    }

    /**
     * 异步Post请求.
     *
     * @param params   post请求参数
     * @param callback 结果回调
     */
    public static void postData(RequestParams params, StringCallback callback) {
        // Unlike post, the headers held in params are not passed on.
        new PostRequest()
                .setUrl(params.getUrl())
                .setTag(params.getUid())
                .setCacheEnabled(params.isCacheEnabled())
                .setParams(params.buildParams())
                .enqueue(callback);
    }

    /**
     * 异步Get请求.
     *
     * @param url      URL
     * @param callback 结果回调
     */
    public static void get(String url, ImageCallback callback) {
        // Only the URL is set: no tag, params, headers or cache flag.
        new GetRequest().setUrl(url).enqueue(callback);
    }

    /**
     * 加载web证书.
     *
     * @param app              上下文
     * @param certificateFileName 证书在assets中的文件名
     */
    public static void loadCertificate(Context app, String certificateFileName) {
        // A null context makes this a no-op and leaves the SSL fields unchanged.
        if (null != app) {
            // Try-with-resources closes the asset stream on both success and failure.
            try (InputStream file = app.getAssets().open(certificateFileName)) {

                Certificate certificate = CertificateFactory.getInstance("X.509")
                        .generateCertificate(file);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) starts an empty keystore, so the single certificate, stored
                // under the file name as its alias, is its only trusted entry.
                keyStore.load(null, null);
                keyStore.setCertificateEntry(certificateFileName, certificate);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Requires exactly one X509TrustManager; anything else throws, and the catch below
                // swallows it.
                if ((trustManagers.length != 1) || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                // These are set only after every step above succeeds, and they affect only shared
                // clients built after this point.
                HttpClientFactory.sslSocketFactory = sslContext.getSocketFactory();
                HttpClientFactory.trustManager = trustManager;
            } catch (Exception e) {
                // On any failure, such as a missing asset or an unparsable certificate, the
                // factory fields keep their earlier values.
                e.printStackTrace();
            }
        }

    }
}
