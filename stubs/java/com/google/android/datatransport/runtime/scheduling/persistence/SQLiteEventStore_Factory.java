// Stand-in for datatransport's SQLiteEventStore factory.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

public final class SQLiteEventStore_Factory implements Factory<SQLiteEventStore> {
    private final ValueProvider<Clock> eventClock;
    private final ValueProvider<Clock> uptimeClock;
    private final ValueProvider<EventStoreConfig> config;
    private final ValueProvider<SchemaManager> schemaManager;
    private final ValueProvider<String> packageName;

    private SQLiteEventStore_Factory(ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock, ValueProvider<EventStoreConfig> config,
            ValueProvider<SchemaManager> schemaManager, ValueProvider<String> packageName) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schemaManager = schemaManager;
        this.packageName = packageName;
    }

    public static SQLiteEventStore_Factory create(ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock, ValueProvider<EventStoreConfig> config,
            ValueProvider<SchemaManager> schemaManager, ValueProvider<String> packageName) {
        return new SQLiteEventStore_Factory(eventClock, uptimeClock, config, schemaManager, packageName);
    }

    @Override
    public SQLiteEventStore get() {
        return new SQLiteEventStore(eventClock.get(), uptimeClock.get(), config.get(), schemaManager.get(), packageName.get());
    }
}
