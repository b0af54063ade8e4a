// Stand-in for datatransport's SQLiteEventStore: holds its clocks, config, schema and package name; opens no database.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.time.Clock;

public final class SQLiteEventStore {
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final EventStoreConfig config;
    public final SchemaManager schemaManager;
    public final String packageName;

    public SQLiteEventStore(Clock eventClock, Clock uptimeClock, EventStoreConfig config, SchemaManager schemaManager, String packageName) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.config = config;
        this.schemaManager = schemaManager;
        this.packageName = packageName;
    }
}
