// Stand-in for Play services' Task: a result that completes once (success, failure or canceled) and calls its listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

public class Task<T> {
    private final Object lock = new Object();
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private T result;
    private Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /** Throws while the task is pending, when it was canceled, or (wrapped) when it failed. */
    public T getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is canceled");
            }
            if (exception != null) {
                // Play services wraps the failure in RuntimeExecutionException, a RuntimeException
                // subclass; here it is a plain RuntimeException.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Called at once on this thread if the task is complete, otherwise on the thread that completes it. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Play services runs these listeners on the main thread instead.
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    /** Completes the task as canceled; false when it was already complete. */
    public boolean c() {
        return complete(null, null, true);
    }

    boolean complete(T value, Exception failure, boolean cancel) {
        List<OnCompleteListener<T>> toCall;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = cancel;
            result = value;
            exception = failure;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> listener : toCall) {
            listener.onComplete(this);
        }
        return true;
    }
}
