// Stand-in for datatransport's WorkInitializer: holds the parts it was built from.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.util.concurrent.Executor;

/**
 * Lacks the library's ensureContextsScheduled, so no stored contexts get rescheduled.
 */
public final class WorkInitializer {
    public final Executor executor;
    public final SQLiteEventStore eventStore;
    public final WorkScheduler workScheduler;
    public final SQLiteEventStore guard;

    public WorkInitializer(Executor executor, SQLiteEventStore eventStore, WorkScheduler workScheduler, SQLiteEventStore guard) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
    }
}
