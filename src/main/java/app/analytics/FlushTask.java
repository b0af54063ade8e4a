package app.analytics;

/**
 * A scheduled task; kind 7 flushes the reporter's pending events (the periodic flush).
 */
public final class FlushTask implements Runnable {
    public final int kind;
    public final Object target;

    public FlushTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Only kind 7 has an action; a task of any other kind runs as a no-op.
        if (kind == 7) {
            ((EventReporter) target).flushQueue();
        }
    }
}
