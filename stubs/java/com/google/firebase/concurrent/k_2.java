// Stand-in for Firebase's sequential executor (obfuscated name k_2): runs its tasks one at a time, in order, on a delegate.
package com.google.firebase.concurrent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import taurus.util.ExecutorTask;

public final class k_2 implements Executor {
    private final Executor delegate;
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    /** One permit: held while a task of this executor is running. */
    public final Semaphore b = new Semaphore(1);

    public k_2(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        queue.add(command);
        a();
    }

    /** Starts the next queued task unless one is running; ExecutorTask kind 7 releases b and calls this again. */
    public void a() {
        while (b.tryAcquire()) {
            Runnable next = queue.poll();
            if (next != null) {
                try {
                    delegate.execute(new ExecutorTask(7, this, next));
                } catch (RuntimeException e) {
                    b.release();
                    throw e;
                }
                return;
            }
            b.release();
            if (queue.isEmpty()) {
                return;
            }
        }
    }
}
