// Stand-in for the NetEase IM SDK: observers of the client's login state.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServiceObserver {
    private final List<Observer<StatusCode>> observers = new CopyOnWriteArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    void setStatus(final StatusCode code) {
        NimFuture.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> o : observers) {
                    o.onEvent(code);
                }
            }
        });
    }
}
