// Stand-in for Firebase's ComponentRuntime: only the statics that feed late providers into set and optional providers.
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class ComponentRuntime {
    private ComponentRuntime() {
    }

    public static <T> void b(k_2<T> set, Provider<T> provider) {
        set.add(provider);
    }

    public static <T> void d(j_2<T> optional, Provider<T> provider) {
        optional.set(provider);
    }
}
