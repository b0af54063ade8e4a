// Stand-in for Firebase Messaging's ExecutorFactory: makes the executors and one-off threads it uses.
package com.google.firebase.messaging.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    void executeOneOff(String moduleName, String threadName, ThreadPriority priority, Runnable command);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadPriority priority);

    ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory factory, ThreadPriority priority);

    ExecutorService newSingleThreadExecutor(ThreadPriority priority);

    ExecutorService newSingleThreadExecutor(ThreadFactory factory, ThreadPriority priority);

    ExecutorService newThreadPool(ThreadPriority priority);

    ExecutorService newThreadPool(ThreadFactory factory, ThreadPriority priority);

    ExecutorService newThreadPool(int corePoolSize, ThreadPriority priority);

    ExecutorService newThreadPool(int corePoolSize, ThreadFactory factory, ThreadPriority priority);

    Future<?> submitOneOff(String moduleName, String threadName, ThreadPriority priority, Runnable command);
}
