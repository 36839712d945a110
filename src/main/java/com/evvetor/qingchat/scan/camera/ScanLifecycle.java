package com.evvetor.qingchat.scan.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a result, so the camera is not left running.
 */
public class ScanLifecycle {
    private static final long INACTIVITY_MILLIS = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public ScanLifecycle(Activity activity) {
        finishTask = activity::finish;
        handler.postDelayed(finishTask, INACTIVITY_MILLIS);
    }

    /**
     * A result came in: stop the countdown.
     */
    public void pause() {
        handler.removeCallbacks(finishTask);
    }

    public void release() {
        handler.removeCallbacks(finishTask);
    }
}
