// Stand-in for datatransport's EventStoreConfig: the event store's limits.
package com.google.android.datatransport.runtime.scheduling.persistence;

public final class EventStoreConfig {
    public final long maxStorageBytes;
    public final int loadBatchSize;
    public final long eventMaxAgeMs;

    public EventStoreConfig(long maxStorageBytes, int loadBatchSize, long eventMaxAgeMs) {
        this.maxStorageBytes = maxStorageBytes;
        this.loadBatchSize = loadBatchSize;
        this.eventMaxAgeMs = eventMaxAgeMs;
    }
}
