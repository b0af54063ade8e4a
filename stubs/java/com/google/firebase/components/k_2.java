// Stand-in for Firebase's lazy set provider (obfuscated name k_2): values are read from the providers on first get().
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class k_2<T> implements Provider<Set<T>> {
    private final Set<Provider<T>> providers = new LinkedHashSet<>();
    private Set<T> values;

    synchronized void add(Provider<T> provider) {
        if (values == null) {
            providers.add(provider);
        } else {
            values.add(provider.get());
        }
    }

    @Override
    public synchronized Set<T> get() {
        if (values == null) {
            values = new LinkedHashSet<>();
            for (Provider<T> provider : providers) {
                values.add(provider.get());
            }
            providers.clear();
        }
        return Collections.unmodifiableSet(new LinkedHashSet<>(values));
    }
}
