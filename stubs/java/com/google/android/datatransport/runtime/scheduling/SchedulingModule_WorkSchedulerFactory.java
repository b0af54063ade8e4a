// Stand-in for datatransport's WorkScheduler factory.
package com.google.android.datatransport.runtime.scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

public final class SchedulingModule_WorkSchedulerFactory implements Factory<WorkScheduler> {
    private final ValueProvider<Context> context;
    private final ValueProvider<SQLiteEventStore> eventStore;
    private final ValueProvider<SchedulerConfig> config;
    private final ValueProvider<Clock> uptimeClock;

    private SchedulingModule_WorkSchedulerFactory(ValueProvider<Context> context, ValueProvider<SQLiteEventStore> eventStore,
            ValueProvider<SchedulerConfig> config, ValueProvider<Clock> uptimeClock) {
        this.context = context;
        this.eventStore = eventStore;
        this.config = config;
        this.uptimeClock = uptimeClock;
    }

    public static SchedulingModule_WorkSchedulerFactory create(ValueProvider<Context> context, ValueProvider<SQLiteEventStore> eventStore,
            ValueProvider<SchedulerConfig> config, ValueProvider<Clock> uptimeClock) {
        return new SchedulingModule_WorkSchedulerFactory(context, eventStore, config, uptimeClock);
    }

    @Override
    public WorkScheduler get() {
        // Builds a plain holder, where the library picks a JobScheduler-based scheduler on newer
        // Android and an AlarmManager one otherwise.
        return new WorkScheduler(context.get(), eventStore.get(), config.get(), uptimeClock.get());
    }
}
