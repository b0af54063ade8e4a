// Stand-in for datatransport's executor factory: a single daemon worker thread.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutionModule_ExecutorFactory implements Factory<Executor> {
    public static ExecutionModule_ExecutorFactory create() {
        return new ExecutionModule_ExecutorFactory();
    }

    @Override
    public Executor get() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "datatransport");
            // Daemon, unlike default factory threads, so it never blocks JVM exit.
            thread.setDaemon(true);
            return thread;
        });
    }
}
