/*
 * Creates shared executors once, at class load. They are a main-thread Handler, a scheduled pool
 * with four core threads, and two bounded ThreadPoolExecutors for I/O and CPU work sized from the
 * processor count.
 */
package taurus.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaurusExecutors {
    public static final Handler mainHandler;
    public static ScheduledExecutorService scheduledPool;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        mainHandler = new Handler(Looper.getMainLooper());
        scheduledPool = Executors.newScheduledThreadPool(4, new NamedThreadFactory("Taurus_ScheduledThreadPool", 0));
        // Example with 8 processors: the I/O pool keeps 8 core threads, can grow to 16, and queues
        // up to 800 tasks. ThreadPoolExecutor adds threads beyond the core only when the queue is
        // full, so extra threads start only after 800 tasks are waiting, and they time out after a
        // minute idle. Both pools use thread priority 11, which is lower than the scheduled pool's
        // 0.
        ioPool = new ThreadPoolExecutor(availableProcessors, (int) (availableProcessors / 0.5d), 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(availableProcessors * 100), new NamedThreadFactory("Taurus_IOThreadPool", 11));
        // Fixed at one thread per processor with a queue of 100. Once the queue is full, new tasks
        // are rejected.
        cpuPool = new ThreadPoolExecutor(availableProcessors, availableProcessors, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(100), new NamedThreadFactory("Taurus_CPUThreadPool", 11));
    }

    public static final ThreadPoolExecutor ioPool;
    public static final ThreadPoolExecutor cpuPool;
}
