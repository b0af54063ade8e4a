// Stand-in for datatransport's Uploader factory.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

import java.util.concurrent.Executor;

public final class Uploader_Factory implements Factory<Uploader> {
    private final ValueProvider<Context> context;
    private final ValueProvider<MetadataBackendRegistry> backendRegistry;
    private final ValueProvider<SQLiteEventStore> eventStore;
    private final ValueProvider<WorkScheduler> workScheduler;
    private final ValueProvider<Executor> executor;
    private final ValueProvider<SQLiteEventStore> guard;
    private final ValueProvider<Clock> eventClock;
    private final ValueProvider<Clock> uptimeClock;
    private final ValueProvider<SQLiteEventStore> metricsStore;

    private Uploader_Factory(ValueProvider<Context> context, ValueProvider<MetadataBackendRegistry> backendRegistry, ValueProvider<SQLiteEventStore> eventStore,
            ValueProvider<WorkScheduler> workScheduler, ValueProvider<Executor> executor, ValueProvider<SQLiteEventStore> guard,
            ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock, ValueProvider<SQLiteEventStore> metricsStore) {
        this.context = context;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
        this.executor = executor;
        this.guard = guard;
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.metricsStore = metricsStore;
    }

    public static Uploader_Factory create(ValueProvider<Context> context, ValueProvider<MetadataBackendRegistry> backendRegistry,
            ValueProvider<SQLiteEventStore> eventStore, ValueProvider<WorkScheduler> workScheduler, ValueProvider<Executor> executor,
            ValueProvider<SQLiteEventStore> guard, ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock,
            ValueProvider<SQLiteEventStore> metricsStore) {
        return new Uploader_Factory(context, backendRegistry, eventStore, workScheduler, executor, guard, eventClock, uptimeClock, metricsStore);
    }

    @Override
    public Uploader get() {
        return new Uploader(context.get(), backendRegistry.get(), eventStore.get(), workScheduler.get(), executor.get(), guard.get(),
                eventClock.get(), uptimeClock.get(), metricsStore.get());
    }
}
