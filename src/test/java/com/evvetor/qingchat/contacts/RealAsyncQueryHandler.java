package com.evvetor.qingchat.contacts;

import android.content.AsyncQueryHandler;

import org.robolectric.annotation.Implements;

/**
 * Puts back the framework's AsyncQueryHandler in place of Robolectric's, which answers within
 * startQuery: as on a device, the query runs on the worker thread and its result comes back
 * through the caller's looper.
 */
@Implements(AsyncQueryHandler.class)
public class RealAsyncQueryHandler {
}
