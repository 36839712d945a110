// Stand-in for the NetEase IM UIKit: the one-to-one session screen (extra "account": the other account), titled with
// the other's name from the app's user info provider (the account until it has one), anew when the app says it changed.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class P2PMessageActivity extends BaseMessageActivity {
    private final Observer<String> onUserInfo = new Observer<String>() {
        @Override
        public void onEvent(String account) {
            if (account.equals(sessionId)) {
                showName();
            }
        }
    };

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showName();
        NimUIKitImpl.observeUserInfo(onUserInfo, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimUIKitImpl.observeUserInfo(onUserInfo, false);
    }

    private void showName() {
        title.setText(NimUIKitImpl.getUserName(sessionId));
    }
}
