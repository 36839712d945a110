// Stand-in for the NetEase IM SDK: where the SDK would ask for user names and avatars for notifications.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
