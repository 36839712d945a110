/*
 * Delivers an authorization result as a map of string keys and values.
 */
package com.evvetor.qingchat.login.callback;

import java.util.Map;

public interface AuthCallback {
    void onAuthResult(Map<String, String> map);
}
