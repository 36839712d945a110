/*
 * Tracks open activities in one list held by a single eagerly created instance. add and remove
 * keep it current, and the finish methods call finish() on a copy of it, matching by exact class.
 */
package com.evvetor.qingchat.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open activities, oldest first; QcApplication adds and removes them from the activity
 * lifecycle callbacks.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes only the first occurrence, and add does not check for duplicates.
        activities.remove(activity);
    }

    public void finishAll() {
        // Looping over a copy keeps the loop valid if remove() changes the list while activities
        // are finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // == on classes matches exactly, so subclasses of cls are not finished.
            if (activity.getClass() == cls) activity.finish();
        }
    }

    public void finishAllExcept(Class<?>... kept) {
        List<Class<?>> keep = Arrays.asList(kept);
        for (Activity activity : new ArrayList<>(activities)) {
            if (!keep.contains(activity.getClass())) activity.finish();
        }
    }
}
