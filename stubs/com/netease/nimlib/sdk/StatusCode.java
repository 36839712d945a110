// Stand-in for the NetEase IM SDK: the client's connection and login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, PWD_ERROR;

    /** States the client leaves only when the user logs in again. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
