// Stand-in for datatransport's Uploader: holds the parts it was built from; uploads nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.concurrent.Executor;

public final class Uploader {
    public final Context context;
    public final MetadataBackendRegistry backendRegistry;
    public final SQLiteEventStore eventStore;
    public final WorkScheduler workScheduler;
    public final Executor executor;
    public final SQLiteEventStore guard;
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final SQLiteEventStore metricsStore;

    public Uploader(Context context, MetadataBackendRegistry backendRegistry, SQLiteEventStore eventStore, WorkScheduler workScheduler, Executor executor,
            SQLiteEventStore guard, Clock eventClock, Clock uptimeClock, SQLiteEventStore metricsStore) {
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
}
