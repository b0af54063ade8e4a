// Stand-in for datatransport's package name provider: the context's package name.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import di.ValueProvider;

public final class EventStoreModule_PackageNameFactory implements Factory<String> {
    private final ValueProvider<Context> context;

    private EventStoreModule_PackageNameFactory(ValueProvider<Context> context) {
        this.context = context;
    }

    public static EventStoreModule_PackageNameFactory create(ValueProvider<Context> context) {
        return new EventStoreModule_PackageNameFactory(context);
    }

    @Override
    public String get() {
        return context.get().getPackageName();
    }
}
