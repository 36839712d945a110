package com.evvetor.qingchat.http.interceptor;

import com.evvetor.qingchat.common.constants.UrlConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The API-root setting: when the system property {@value #PROPERTY} holds an address (e.g.
 * "https://127.0.0.1:8443/"), requests for the hosts UrlConfig names go to that scheme, host and
 * port instead, with their path and query unchanged. Read when a client is built.
 */
public class ApiRootInterceptor implements Interceptor {

    public static final String PROPERTY = "qingchat.apiRoot";

    private final HttpUrl root;
    private final Set<String> hosts = new HashSet<>();

    private ApiRootInterceptor(HttpUrl root) {
        this.root = root;
        for (String url : Arrays.asList(UrlConfig.apiRoot, UrlConfig.openRoot, UrlConfig.webRoot, UrlConfig.ossRoot)) {
            hosts.add(HttpUrl.parse(url).host());
        }
    }

    public static void addTo(OkHttpClient.Builder builder) {
        HttpUrl root = HttpUrl.parse(System.getProperty(PROPERTY, ""));
        if (root != null) {
            builder.addInterceptor(new ApiRootInterceptor(root));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!hosts.contains(request.url().host())) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(root.scheme()).host(root.host()).port(root.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
