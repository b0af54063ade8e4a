// Stand-in for datatransport's shaded Dagger Factory: a provider that builds its value.
package com.google.android.datatransport.runtime.dagger.internal;

import di.ValueProvider;

public interface Factory<T> extends ValueProvider<T> {
}
