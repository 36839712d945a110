package com.evvetor.qingchat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evvetor.qingchat.chat.ChatCacheManager;
import com.evvetor.qingchat.common.constants.CertificateConstants;
import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.common.util.Logger;
import com.evvetor.qingchat.third.NIMInitManager;
import com.evvetor.qingchat.ui.toast.LogUtil;
import com.evvetor.qingchat.ui.toast.ToastUtil;
import com.evvetor.qingchat.http.HttpHelper;
import com.evvetor.qingchat.util.ActivityStack;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import stub.backend.StubBackend;

/**
 * The application: holds the app context, the main-thread handler and a background executor,
 * and initialises what the rest of the app assumes is ready.
 */
public class QcApplication extends Application {

    public static Context appContext;
    public static Context context;

    private static QcApplication instance;
    private static Handler mainHandler;
    private final Executor executor = Executors.newCachedThreadPool();

    /** The chat text size (sp) chosen in the settings; 0 = the system default. */
    private int textSize;

    public static QcApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
        AppContextHolder.context = appContext;
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.initDebuggable(this);
        ToastUtil.init(this);
        LogUtil.init(Logger.isDebuggable());
        // The stand-in backend (stubs/) and the trust of its certificate, before the first request.
        StubBackend.start(this);
        HttpHelper.loadCertificate(this, CertificateConstants.pemFileName);
        // The IM SDK (its stand-in shares the backend's store), UIKit and the chat extensions.
        NIMInitManager.getInstance().init(this);
        // The friend/group cache: it opens the account's database on each login event.
        ChatCacheManager.getInstance();
        // The refresh lists' pull header and load-more footer (SmartRefreshLayout 2 has none built in).
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((ctx, layout) -> new ClassicsHeader(ctx));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((ctx, layout) -> new ClassicsFooter(ctx));
        registerActivityLifecycleCallbacks(new StackFeeder());
    }

    public static String getResString(int resId) {
        return appContext.getString(resId);
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void postRunnable(Runnable runnable) {
        postToMain(runnable);
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * Applies the chat text size: 0 applies the saved setting ("textsize"), any other value
     * becomes the new size. 16 sp is the normal scale.
     */
    public void setTextSize(int size) {
        textSize = size != 0 ? size : PreferenceHub.getInstance().getUserInfoPrefs().getInt("textsize", 0);
        if (textSize == 0) return;
        Configuration config = new Configuration(getResources().getConfiguration());
        config.fontScale = textSize / 16f;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /** Sent with every request as "appinfo": platform, OS version, model and app version. */
    public static String getClientInfo() {
        String version = "";
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        return "android|" + Build.VERSION.RELEASE + "|" + Build.MODEL + "|" + version;
    }

    /** Feeds the activity stack, so that finishAll and finishAllExcept reach every open screen. */
    private static class StackFeeder implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
