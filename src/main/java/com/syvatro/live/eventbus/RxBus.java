package com.syvatro.live.eventbus;

import f.e_2;
import f.m.b.a_2;
import f.s.b_2;
import f.s.c_2;
import f.s.d_2;

/**
 * Process-wide bus with one instance, created on first getInstance through the holder class, which
 * the JVM initializes once.
 */
public class RxBus {
    public static RxBus getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final RxBus instance = new RxBus();
    }

    private final d_2<Object, Object> subject = new c_2<>(b_2.I());

    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> e_2<T> observe(Class<T> tClass) {
        return subject.q(tClass).n(a_2.a());
    }
}
