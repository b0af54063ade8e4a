// Stand-in for Firebase's settable future (obfuscated name h_2).
package com.google.firebase.concurrent;

import java.util.concurrent.CompletableFuture;

public final class h_2<V> extends CompletableFuture<V> {
    public boolean set(V value) {
        return complete(value);
    }

    public boolean setException(Throwable failure) {
        return completeExceptionally(failure);
    }
}
