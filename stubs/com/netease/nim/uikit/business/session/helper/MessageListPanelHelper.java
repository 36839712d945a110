// Stand-in for the NetEase IM UIKit: hands messages added outside a session screen to the open screens.
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageListPanelHelper {
    private static final MessageListPanelHelper instance = new MessageListPanelHelper();
    private final List<Observer<IMMessage>> observers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> deleteObservers = new CopyOnWriteArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    /** Stand-in internal: a session screen's list. */
    public void registerObserver(Observer<IMMessage> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Stand-in internal: a session screen's list, told of messages taken away. */
    public void registerDeleteObserver(Observer<IMMessage> observer, boolean register) {
        deleteObservers.remove(observer);
        if (register) {
            deleteObservers.add(observer);
        }
    }

    /** The open screen of the message's session no longer shows it (deleted or revoked). */
    public void notifyDeleteMessage(IMMessage message) {
        for (Observer<IMMessage> o : deleteObservers) {
            o.onEvent(message);
        }
    }

    /** The open screen of the message's session shows it (or refreshes it when already shown). */
    public void notifyAddMessage(IMMessage message) {
        for (Observer<IMMessage> o : observers) {
            o.onEvent(message);
        }
    }
}
