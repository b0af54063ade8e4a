// Stand-in for datatransport's TransportRuntime factory: a new TransportRuntime per get().
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

public final class TransportRuntime_Factory implements Factory<TransportRuntime> {
    private final ValueProvider<Clock> eventClock;
    private final ValueProvider<Clock> uptimeClock;
    private final ValueProvider<DefaultScheduler> scheduler;
    private final ValueProvider<Uploader> uploader;
    private final ValueProvider<WorkInitializer> workInitializer;

    private TransportRuntime_Factory(ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock, ValueProvider<DefaultScheduler> scheduler,
            ValueProvider<Uploader> uploader, ValueProvider<WorkInitializer> workInitializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.workInitializer = workInitializer;
    }

    public static TransportRuntime_Factory create(ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock, ValueProvider<DefaultScheduler> scheduler,
            ValueProvider<Uploader> uploader, ValueProvider<WorkInitializer> workInitializer) {
        return new TransportRuntime_Factory(eventClock, uptimeClock, scheduler, uploader, workInitializer);
    }

    @Override
    public TransportRuntime get() {
        return new TransportRuntime(eventClock.get(), uptimeClock.get(), scheduler.get(), uploader.get(), workInitializer.get());
    }
}
