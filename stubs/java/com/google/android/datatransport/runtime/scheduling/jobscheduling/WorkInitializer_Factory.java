// Stand-in for datatransport's WorkInitializer factory.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import di.ValueProvider;

import java.util.concurrent.Executor;

public final class WorkInitializer_Factory implements Factory<WorkInitializer> {
    private final ValueProvider<Executor> executor;
    private final ValueProvider<SQLiteEventStore> eventStore;
    private final ValueProvider<WorkScheduler> workScheduler;
    private final ValueProvider<SQLiteEventStore> guard;

    private WorkInitializer_Factory(ValueProvider<Executor> executor, ValueProvider<SQLiteEventStore> eventStore, ValueProvider<WorkScheduler> workScheduler,
            ValueProvider<SQLiteEventStore> guard) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.guard = guard;
    }

    public static WorkInitializer_Factory create(ValueProvider<Executor> executor, ValueProvider<SQLiteEventStore> eventStore,
            ValueProvider<WorkScheduler> workScheduler, ValueProvider<SQLiteEventStore> guard) {
        return new WorkInitializer_Factory(executor, eventStore, workScheduler, guard);
    }

    @Override
    public WorkInitializer get() {
        return new WorkInitializer(executor.get(), eventStore.get(), workScheduler.get(), guard.get());
    }
}
