// Stand-in for Firebase's optional provider (obfuscated name j_2): empty until a provider is set.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class j_2<T> implements Provider<T> {
    private volatile Provider<T> delegate;

    synchronized void set(Provider<T> provider) {
        if (delegate != null) {
            throw new IllegalStateException("provider already set");
        }
        delegate = provider;
    }

    /** null while no provider is set. */
    @Override
    public T get() {
        Provider<T> provider = delegate;
        return provider == null ? null : provider.get();
    }
}
