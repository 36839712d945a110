// Stand-in for the NetEase IM SDK: IM login and logout, checked against the stand-in server's accounts.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private String account;

    /** Fails with 302 when the server does not know this account with this token. */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        AuthServiceObserver observer = NIMClient.getService(AuthServiceObserver.class);
        observer.setStatus(StatusCode.LOGINING);
        if (info == null || !ImCloud.checkToken(info.getAccount(), info.getToken())) {
            account = null;
            observer.setStatus(StatusCode.PWD_ERROR);
            return NimFuture.failed(302);
        }
        account = info.getAccount();
        observer.setStatus(StatusCode.LOGINED);
        // what waited for the account arrives after the login's answer, as a server syncs after a login
        final String online = account;
        NimFuture.post(new Runnable() {
            @Override
            public void run() {
                ImCloud.online(online);
            }
        });
        return NimFuture.success(info);
    }

    /** The user's own logout: no status event (observers hear of connection changes, not of this). */
    public void logout() {
        account = null;
    }

    /** Stand-in internal: the logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
