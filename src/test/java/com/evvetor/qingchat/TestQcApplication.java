package com.evvetor.qingchat;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The application of every test (robolectric.properties). Each test starts a new app, but
 * Robolectric keeps the static fields of the one before: this drops the app's singletons first,
 * so that no screen, listener or cached session of an earlier test takes part, then starts the
 * app as QcApplication does. After a test it waits for the requests still under way, so that
 * their answers are cleared with that test's main looper instead of reaching the next test.
 */
public class TestQcApplication extends QcApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        reset("com.evvetor.qingchat.ui.event.EventBus", "instance");
        reset("com.evvetor.qingchat.common.prefs.PreferenceHub", "instance", "userInfoPrefs", "teamInfoPrefs");
        reset("com.evvetor.qingchat.third.reminder.ReminderManager", "instance");
        reset("com.evvetor.qingchat.account.AccountManager", "userSession");
        reset("com.evvetor.qingchat.ui.store.LocalStore", "instance");
        reset("com.evvetor.qingchat.sdk.LoadingDialog", "instance");
        reset("com.evvetor.qingchat.utils.ClickUtils", "lastClickTime");
        clear("com.evvetor.qingchat.util.ActivityStack", "activities");
        // The support library's file provider keeps each authority's folders: an earlier test's data folder.
        try {
            ((Map<?, ?>) field("android.support.v4.content.FileProvider", "sCache").get(null)).clear();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        long end = System.currentTimeMillis() + 10000;
        while (runningCalls() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static int runningCalls() {
        int running = 0;
        for (String name : new String[]{"client", "cacheClient"}) {
            try {
                OkHttpClient client = (OkHttpClient) field("com.evvetor.qingchat.http.HttpClientFactory", name).get(null);
                if (client != null) running += client.dispatcher().runningCallsCount();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return running;
    }

    private static void reset(String className, String... fields) {
        for (String name : fields) {
            Field field = field(className, name);
            try {
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Empties a collection held by the class's single instance (a static field of its type). */
    private static void clear(String className, String... fields) {
        try {
            Class<?> type = Class.forName(className);
            Object instance = null;
            for (Field f : type.getDeclaredFields()) {
                if (f.getType() == type && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    instance = f.get(null);
                }
            }
            for (String name : fields) {
                ((Collection<?>) field(className, name).get(instance)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String className, String name) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
