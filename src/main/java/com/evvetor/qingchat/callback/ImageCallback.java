package com.evvetor.qingchat.callback;

import okhttp3.Callback;

/**
 * Callback for image downloads (HttpHelper.get); the subclass reads the OkHttp response itself.
 */
public abstract class ImageCallback implements Callback {
}
