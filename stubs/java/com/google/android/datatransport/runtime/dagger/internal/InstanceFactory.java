// Stand-in for datatransport's shaded Dagger InstanceFactory: a Factory that always gives one instance.
package com.google.android.datatransport.runtime.dagger.internal;

public final class InstanceFactory<T> implements Factory<T> {
    private final T instance;

    private InstanceFactory(T instance) {
        this.instance = instance;
    }

    public static <T> Factory<T> create(T instance) {
        return new InstanceFactory<>(Preconditions.checkNotNull(instance));
    }

    @Override
    public T get() {
        return instance;
    }
}
