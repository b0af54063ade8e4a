// Stand-in for datatransport's event store schema version.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class EventStoreModule_SchemaVersionFactory implements Factory<Integer> {
    public static EventStoreModule_SchemaVersionFactory create() {
        return new EventStoreModule_SchemaVersionFactory();
    }

    @Override
    public Integer get() {
        return 1;
    }
}
