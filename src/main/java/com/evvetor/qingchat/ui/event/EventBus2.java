package com.evvetor.qingchat.ui.event;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.SerializedSubscriber;

public class EventBus2 {

    private static volatile EventBus2 instance = null;
    private static FlowableProcessor<Object> subject;

    private EventBus2() {
        subject = PublishProcessor.create().toSerialized();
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
        SerializedSubscriber<Object> s = new SerializedSubscriber<>(subject);
        s.onNext(o);
    }

    public <T> Flowable<T> observe(Class<T> eventClass) {
        return subject.ofType(eventClass);
    }

    public boolean hasSubscribers() {
        return subject.hasSubscribers();
    }

}
