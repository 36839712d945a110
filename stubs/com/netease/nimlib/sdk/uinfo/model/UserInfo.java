// Stand-in for the NetEase IM SDK: a user's profile as a user info provider gives it.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getName();
}
