package runnables;

/**
 * Hands a runnable to an executor as its own task; it runs the wrapped one.
 */
public final class WrappedRunnable implements Runnable {
    public final Runnable runnable;
    /**
     * Stored but never read by run; every instance runs the runnable.
     */
    public final int kind;

    public WrappedRunnable(Runnable runnable, int kind) {
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
