package com.evvetor.qingchat.callback;

import okhttp3.Callback;

/**
 * Callback for answers read as plain text (HttpHelper.postData); the subclass reads the OkHttp
 * response itself.
 */
public abstract class StringCallback implements Callback {
}
