// Stand-in for Firebase's custom ThreadFactory (obfuscated name a_2): named threads with a priority and StrictMode policy.
package com.google.firebase.concurrent;

import android.os.StrictMode;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.util.ExecutorTask;

public final class a_2 implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);
    private final String prefix;
    /** The android.os.Process priority each thread sets on start. */
    public final int c;
    /** Applied to each thread on start when not null. */
    public final StrictMode.ThreadPolicy d;

    public a_2(String prefix, int priority, StrictMode.ThreadPolicy policy) {
        this.prefix = prefix;
        this.c = priority;
        this.d = policy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // ExecutorTask kind 5 applies the priority and policy, then runs the task.
        return new Thread(new ExecutorTask(5, this, runnable), prefix + " Thread #" + count.getAndIncrement());
    }
}
