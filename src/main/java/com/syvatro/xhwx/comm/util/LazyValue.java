package com.syvatro.xhwx.comm.util;

/**
 * Holds one value, made by {@link #createValue()} on the first {@link #getValue()} call.
 */
public abstract class LazyValue<T> {

    private volatile T value;

    protected abstract T createValue();

    public T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = createValue();
                }
            }
        }
        return value;
    }
}
