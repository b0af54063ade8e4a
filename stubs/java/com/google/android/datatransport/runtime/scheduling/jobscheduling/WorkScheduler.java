// Stand-in for datatransport's WorkScheduler: holds the parts it was built from; schedules nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The library's WorkScheduler is an interface; this final class has no schedule method.
 */
public final class WorkScheduler {
    public final Context context;
    public final SQLiteEventStore eventStore;
    public final SchedulerConfig config;
    public final Clock uptimeClock;

    public WorkScheduler(Context context, SQLiteEventStore eventStore, SchedulerConfig config, Clock uptimeClock) {
        this.context = context;
        this.eventStore = eventStore;
        this.config = config;
        this.uptimeClock = uptimeClock;
    }
}
