// Stand-in for datatransport's SchedulerConfig factory.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

public final class SchedulingConfigModule_ConfigFactory implements Factory<SchedulerConfig> {
    private final ValueProvider<Clock> clock;

    private SchedulingConfigModule_ConfigFactory(ValueProvider<Clock> clock) {
        this.clock = clock;
    }

    public static SchedulingConfigModule_ConfigFactory create(ValueProvider<Clock> clock) {
        return new SchedulingConfigModule_ConfigFactory(clock);
    }

    @Override
    public SchedulerConfig get() {
        // Keeps only the clock, where the library's config also sets per-priority delays.
        return new SchedulerConfig(clock.get());
    }
}
