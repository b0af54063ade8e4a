// Stand-in for datatransport's SchedulerConfig: the clock upload delays are measured with.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.time.Clock;

public final class SchedulerConfig {
    public final Clock clock;

    public SchedulerConfig(Clock clock) {
        this.clock = clock;
    }
}
