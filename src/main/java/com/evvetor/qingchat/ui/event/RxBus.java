/*
 * Process-wide publish/subscribe hub: post pushes any object into one serialized PublishProcessor,
 * and observe returns only the items of a given class.
 */
package com.evvetor.qingchat.ui.event;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subscribers.SerializedSubscriber;

public class RxBus {

    private static volatile RxBus instance = null;
    private static FlowableProcessor<Object> subject;

    private RxBus() {
        // toSerialized lets post be called from several threads without onNext calls overlapping.
        subject = PublishProcessor.create().toSerialized();
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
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
        // ofType filters by instanceof, so observing a supertype also receives its subclasses.
        return subject.ofType(eventClass);
    }

    public boolean hasSubscribers() {
        return subject.hasSubscribers();
    }

}
