// Stand-in for datatransport's uptime clock factory: milliseconds since boot.
package com.google.android.datatransport.runtime.time;

import android.os.SystemClock;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class TimeModule_UptimeClockFactory implements Factory<Clock> {
    public static TimeModule_UptimeClockFactory create() {
        return new TimeModule_UptimeClockFactory();
    }

    @Override
    public Clock get() {
        return SystemClock::elapsedRealtime;
    }
}
