// Stand-in for datatransport's MetadataBackendRegistry factory.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import di.ValueProvider;

public final class MetadataBackendRegistry_Factory implements Factory<MetadataBackendRegistry> {
    private final ValueProvider<Context> context;
    private final ValueProvider<CreationContextFactory> creationContextFactory;

    private MetadataBackendRegistry_Factory(ValueProvider<Context> context, ValueProvider<CreationContextFactory> creationContextFactory) {
        this.context = context;
        this.creationContextFactory = creationContextFactory;
    }

    public static MetadataBackendRegistry_Factory create(ValueProvider<Context> context, ValueProvider<CreationContextFactory> creationContextFactory) {
        return new MetadataBackendRegistry_Factory(context, creationContextFactory);
    }

    @Override
    public MetadataBackendRegistry get() {
        return new MetadataBackendRegistry(context.get(), creationContextFactory.get());
    }
}
