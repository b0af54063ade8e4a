// Stand-in for datatransport's event clock factory: wall-clock milliseconds.
package com.google.android.datatransport.runtime.time;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

public final class TimeModule_EventClockFactory implements Factory<Clock> {
    public static TimeModule_EventClockFactory create() {
        return new TimeModule_EventClockFactory();
    }

    @Override
    public Clock get() {
        return System::currentTimeMillis;
    }
}
