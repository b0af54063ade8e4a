// Stand-in for datatransport's CreationContextFactory: the context and clocks backends are made with.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

public final class CreationContextFactory {
    public final Context context;
    public final Clock eventClock;
    public final Clock uptimeClock;

    public CreationContextFactory(Context context, Clock eventClock, Clock uptimeClock) {
        this.context = context;
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
    }
}
