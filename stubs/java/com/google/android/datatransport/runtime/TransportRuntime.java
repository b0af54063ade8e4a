// Stand-in for datatransport's TransportRuntime: holds the parts it was built from.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

public final class TransportRuntime {
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final DefaultScheduler scheduler;
    public final Uploader uploader;
    public final WorkInitializer workInitializer;

    /**
     * Unlike the library's constructor, this one starts no scheduling and only stores its five
     * arguments.
     */
    public TransportRuntime(Clock eventClock, Clock uptimeClock, DefaultScheduler scheduler, Uploader uploader, WorkInitializer workInitializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.workInitializer = workInitializer;
    }
}
