// Stand-in for datatransport's SchemaManager: the database name and schema version of the event store.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.Context;

public final class SchemaManager {
    public final Context context;
    public final String dbName;
    public final int schemaVersion;

    public SchemaManager(Context context, String dbName, int schemaVersion) {
        this.context = context;
        this.dbName = dbName;
        this.schemaVersion = schemaVersion;
    }
}
