// Stand-in for datatransport's DefaultScheduler: holds the parts it was built from.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.util.concurrent.Executor;

/**
 * Unlike the library's DefaultScheduler, this neither implements Scheduler nor schedules events;
 * it only keeps its parts.
 */
public final class DefaultScheduler {
    public final Executor executor;
    public final MetadataBackendRegistry backendRegistry;
    public final WorkScheduler workScheduler;
    public final SQLiteEventStore eventStore;
    public final SQLiteEventStore guard;

    public DefaultScheduler(Executor executor, MetadataBackendRegistry backendRegistry, WorkScheduler workScheduler, SQLiteEventStore eventStore,
            SQLiteEventStore guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
}
