// Stand-in for the NetEase IM SDK's entry point: init and the services, each one instance until the next init.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options = new SDKOptions();

    /** Starts the client with fresh local state; with loginInfo it logs that account in. */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions sdkOptions) {
        synchronized (services) {
            services.clear();
        }
        options = sdkOptions;
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }


    /** Stand-in internal: the options of the last init. */
    public static SDKOptions getOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        synchronized (services) {
            Object service = services.get(clazz);
            if (service == null) {
                try {
                    service = clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("no service " + clazz, e);
                }
                services.put(clazz, service);
            }
            return (T) service;
        }
    }
}
