// Stand-in for datatransport's event store config: 10 MB, batches of 200, events kept a week.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import java.util.concurrent.TimeUnit;

public final class EventStoreModule_StoreConfigFactory implements Factory<EventStoreConfig> {
    public static EventStoreModule_StoreConfigFactory create() {
        return new EventStoreModule_StoreConfigFactory();
    }

    @Override
    public EventStoreConfig get() {
        return new EventStoreConfig(10L * 1024 * 1024, 200, TimeUnit.DAYS.toMillis(7));
    }
}
