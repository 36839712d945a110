package com.evvetor.qingchat.utils;

import com.evvetor.qingchat.QcApplication;

/**
 * Runs work off the main thread, on the application's executor.
 */
public class ThreadUtil {
    public static void execute(Runnable runnable) {
        QcApplication.getInstance().getExecutor().execute(runnable);
    }
}
