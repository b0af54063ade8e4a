// Stand-in for datatransport's event store database name.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class EventStoreModule_DbNameFactory implements Factory<String> {
    public static EventStoreModule_DbNameFactory create() {
        return new EventStoreModule_DbNameFactory();
    }

    @Override
    public String get() {
        return "datatransport_events.db";
    }
}
