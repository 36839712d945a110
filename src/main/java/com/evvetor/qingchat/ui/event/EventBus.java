/*
 * Delivers key/value events to EventListener objects. register subscribes each listener to Msg
 * events on RxBus and keeps its Disposable; post moves to the main thread before publishing;
 * unregister disposes the subscription. The subscription adds no thread switch, so onMessage runs
 * on the main thread. Only listeners registered at the time of posting get an event, and nothing
 * is replayed.
 */
package com.evvetor.qingchat.ui.event;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The app's one string-keyed event bus: a post(key, value) reaches every registered
 * EventListener.onMessage(key, value) on the main thread. Events travel as Msg through RxBus.
 */
public class EventBus {

    private static volatile EventBus instance = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds each listener's own subscription. It is guarded by the synchronized register and
     * unregister, and keys are matched by the listener's equals and hashCode.
     */
    private final Map<EventListener, Disposable> listeners = new HashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public synchronized void register(final EventListener listener) {
        // Registering the same listener again is ignored, so it never receives one event twice.
        if (listeners.containsKey(listener)) {
            return;
        }
        listeners.put(listener, RxBus.getInstance().observe(Msg.class)
                .subscribe(msg -> listener.onMessage(msg.getKey(), msg.getData())));
    }

    public void addListener(EventListener listener) {
        register(listener);
    }

    public synchronized void unregister(EventListener listener) {
        Disposable disposable = listeners.remove(listener);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void post(final String key, final Object value) {
        // Called on the main thread, the listeners run before post returns; called on another
        // thread, the publish is queued and runs later.
        runOnUiThread(() -> RxBus.getInstance().post(new Msg(key, value)));
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
