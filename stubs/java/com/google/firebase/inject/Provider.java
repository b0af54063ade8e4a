// Stand-in for Firebase's inject.Provider: supplies a value on demand.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
