// Stand-in for datatransport's shaded Dagger DoubleCheck: a provider that asks its delegate once and keeps the value.
package com.google.android.datatransport.runtime.dagger.internal;

import di.ValueProvider;

public final class DoubleCheck<T> implements ValueProvider<T> {
    private static final Object UNSET = new Object();
    private volatile ValueProvider<T> delegate;
    private volatile Object value = UNSET;

    private DoubleCheck(ValueProvider<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> ValueProvider<T> provider(ValueProvider<T> delegate) {
        Preconditions.checkNotNull(delegate);
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck<>(delegate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = value;
        if (result == UNSET) {
            synchronized (this) {
                result = value;
                if (result == UNSET) {
                    result = delegate.get();
                    // A reentrant call's value is overwritten here, where Dagger's DoubleCheck
                    // throws if the results differ.
                    value = result;
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
