/*
 * Builds threads from the platform's default factory and names each one after prefix plus a
 * running count kept per factory, for example "Taurus_IOThreadPool Thread #0", then #1.
 */
package taurus.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();
    public final AtomicLong counter = new AtomicLong();
    public final String prefix;
    public final int priority;

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Wrapping the task in ExecutorTask kind 0 makes the new thread set its own priority from
        // this factory before it runs the task.
        Thread newThread = DEFAULT_FACTORY.newThread(new ExecutorTask(0, this, runnable));
        newThread.setName(this.prefix + " Thread #" + this.counter.getAndIncrement());
        return newThread;
    }
}
