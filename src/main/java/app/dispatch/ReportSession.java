package app.dispatch;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The upload queue's consumer: takes each task from the queue and hands it to the HTTP executor
 * until a stop is requested. EventReporter.stop() wakes a waiting consumer with a no-op task.
 */
public final class ReportSession implements Runnable {
    public volatile boolean stopRequested;
    public TaskHolder taskQueue;
    public ExecutorService executor;

    @Override
    public void run() {
        LinkedBlockingQueue<Runnable> queue = (LinkedBlockingQueue<Runnable>) taskQueue.target;
        // The flag is checked only before each take(), so a blocked consumer keeps waiting until
        // some task arrives.
        while (!stopRequested) {
            try {
                executor.execute(queue.take());
            } catch (InterruptedException e) {
                Log.i("Y1 ANALYSIS", "task queue interrupted");
                // An interrupt also ends the loop, and the executor is still shut down below.
                break;
            }
        }
        // The session's HTTP pool ends once the tasks already handed to it are done.
        executor.shutdown();
    }
}
