// Part of the NetEase IM SDK stand-in: the result codes a callback's onFailed receives that the app compares.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    /** The account or its token was refused. */
    int RES_EPASSWORD = 302;
    /** The request ended in an exception. */
    int RES_EXCEPTION = 1000;
}
