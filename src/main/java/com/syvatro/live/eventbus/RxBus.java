/*
 * Process-wide event bus: post pushes any object into one shared subject, and observe filters that
 * stream by class and delivers matches on the Android main thread.
 */
package com.syvatro.live.eventbus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    public static RxBus getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final RxBus instance = new RxBus();
    }

    /**
     * Serialized so posts from several threads reach subscribers one at a time; a PublishSubject
     * replays nothing, so anything posted before a subscriber subscribes is lost to it.
     */
    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> Observable<T> observe(Class<T> tClass) {
        // ofType also passes subclasses of tClass; because of observeOn, handlers run later on the
        // main thread, not inside post.
        return subject.ofType(tClass).observeOn(AndroidSchedulers.mainThread());
    }
}
