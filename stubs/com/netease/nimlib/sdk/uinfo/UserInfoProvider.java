// Stand-in for the NetEase IM SDK: where the SDK and the UIKit ask for user names (for notifications, session titles).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
