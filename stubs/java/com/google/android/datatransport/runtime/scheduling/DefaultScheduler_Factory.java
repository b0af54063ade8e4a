// Stand-in for datatransport's DefaultScheduler factory.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import di.ValueProvider;

import java.util.concurrent.Executor;

public final class DefaultScheduler_Factory implements Factory<DefaultScheduler> {
    private final ValueProvider<Executor> executor;
    private final ValueProvider<MetadataBackendRegistry> backendRegistry;
    private final ValueProvider<WorkScheduler> workScheduler;
    private final ValueProvider<SQLiteEventStore> eventStore;
    private final ValueProvider<SQLiteEventStore> guard;

    private DefaultScheduler_Factory(ValueProvider<Executor> executor, ValueProvider<MetadataBackendRegistry> backendRegistry,
            ValueProvider<WorkScheduler> workScheduler, ValueProvider<SQLiteEventStore> eventStore, ValueProvider<SQLiteEventStore> guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    public static DefaultScheduler_Factory create(ValueProvider<Executor> executor, ValueProvider<MetadataBackendRegistry> backendRegistry,
            ValueProvider<WorkScheduler> workScheduler, ValueProvider<SQLiteEventStore> eventStore, ValueProvider<SQLiteEventStore> guard) {
        return new DefaultScheduler_Factory(executor, backendRegistry, workScheduler, eventStore, guard);
    }

    @Override
    public DefaultScheduler get() {
        return new DefaultScheduler(executor.get(), backendRegistry.get(), workScheduler.get(), eventStore.get(), guard.get());
    }
}
