// Stand-in for datatransport's CreationContextFactory factory.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.time.Clock;

import di.ValueProvider;

public final class CreationContextFactory_Factory implements Factory<CreationContextFactory> {
    private final ValueProvider<Context> context;
    private final ValueProvider<Clock> eventClock;
    private final ValueProvider<Clock> uptimeClock;

    private CreationContextFactory_Factory(ValueProvider<Context> context, ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock) {
        this.context = context;
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
    }

    public static CreationContextFactory_Factory create(ValueProvider<Context> context, ValueProvider<Clock> eventClock, ValueProvider<Clock> uptimeClock) {
        return new CreationContextFactory_Factory(context, eventClock, uptimeClock);
    }

    @Override
    public CreationContextFactory get() {
        return new CreationContextFactory(context.get(), eventClock.get(), uptimeClock.get());
    }
}
