// Stand-in for the NetEase IM UIKit: the UIKit's user info provider handed to the SDK options; it answers with the
// provider the app registers with the UIKit (NimUIKit.setUserInfoProvider).
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return NimUIKitImpl.getUserInfo(account);
    }
}
