package com.evvetor.qingchat.ui.event;

import io.reactivex.j;
import io.reactivex.processors.PublishProcessor;

public class EventBus2 {

    private static volatile EventBus2 instance = null;
    private static io.reactivex.processors.a<Object> subject;

    private EventBus2() {
        subject = PublishProcessor.T().ac();
    }

    public static synchronized EventBus2 getInstance() {
        if (instance == null) {
            synchronized (EventBus2.class) {
                if (instance == null) {
                    instance = new EventBus2();
                }
            }
        }
        return instance;
    }

    public void post(Object o) {
        io.reactivex.subscribers.e<Object> s = new io.reactivex.subscribers.e<>(subject);
        s.onNext(o);
    }

    public <T> j<T> observe(Class<T> eventClass) {
        return subject.b(eventClass);
    }

    public boolean hasSubscribers() {
        return subject.U();
    }

}
