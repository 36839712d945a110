// Stand-in for the NetEase IM SDK: observers of incoming messages, status changes, recent contacts,
// custom notifications, broadcasts and revoked messages; events reach them on the main thread.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receive = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> status = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recent = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notification = new CopyOnWriteArrayList<>();
    private final List<Observer<BroadcastMessage>> broadcast = new CopyOnWriteArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revoke = new CopyOnWriteArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receive, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(status, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recent, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notification, observer, register);
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        observe(broadcast, observer, register);
    }

    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(revoke, observer, register);
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    /**
     * Every caller in this stub passes a one-element list, whereas the real SDK may deliver
     * several received messages in one event.
     */
    void notifyReceive(List<IMMessage> messages) {
        post(receive, messages);
    }

    void notifyStatus(IMMessage message) {
        post(status, message);
    }

    void notifyRecent(List<RecentContact> contacts) {
        post(recent, contacts);
    }

    void notifyRevoke(RevokeMsgNotification n) {
        post(revoke, n);
    }

    /** Stand-in internal: a custom notification from the server. */
    public void notifyCustomNotification(CustomNotification n) {
        post(notification, n);
    }

    /** Stand-in internal: a broadcast from the server. */
    public void notifyBroadcast(BroadcastMessage b) {
        post(broadcast, b);
    }

    private static <T> void post(final List<Observer<T>> list, final T event) {
        NimFuture.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> o : list) {
                    o.onEvent(event);
                }
            }
        });
    }
}
