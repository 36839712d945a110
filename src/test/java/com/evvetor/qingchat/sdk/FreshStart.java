package com.evvetor.qingchat.sdk;

import com.evvetor.qingchat.common.prefs.PreferenceHub;
import com.evvetor.qingchat.utils.ClickUtils;

import java.lang.reflect.Field;

/**
 * A test starts the app afresh, but Robolectric keeps the app's static fields from the tests run
 * before it: the cached preferences of the last test's app (a logged-in user) and the time of
 * its last tap (which makes this test's first tap a double tap).
 */
public final class FreshStart {

    public static void reset() throws Exception {
        set(PreferenceHub.class, "instance", null);
        set(PreferenceHub.class, "userInfoPrefs", null);
        set(PreferenceHub.class, "teamInfoPrefs", null);
        set(ClickUtils.class, "lastClickTime", 0L);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
