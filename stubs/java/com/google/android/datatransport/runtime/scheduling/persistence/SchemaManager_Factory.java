// Stand-in for datatransport's SchemaManager factory.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import di.ValueProvider;

public final class SchemaManager_Factory implements Factory<SchemaManager> {
    private final ValueProvider<Context> context;
    private final ValueProvider<String> dbName;
    private final ValueProvider<Integer> schemaVersion;

    private SchemaManager_Factory(ValueProvider<Context> context, ValueProvider<String> dbName, ValueProvider<Integer> schemaVersion) {
        this.context = context;
        this.dbName = dbName;
        this.schemaVersion = schemaVersion;
    }

    public static SchemaManager_Factory create(ValueProvider<Context> context, ValueProvider<String> dbName, ValueProvider<Integer> schemaVersion) {
        return new SchemaManager_Factory(context, dbName, schemaVersion);
    }

    @Override
    public SchemaManager get() {
        return new SchemaManager(context.get(), dbName.get(), schemaVersion.get());
    }
}
