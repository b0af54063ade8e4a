package lifecycle;

/**
 * Waits for a lifecycle delegate; run once the delegate has been created.
 */
public interface LifecycleCallback {
    /**
     * Called after the delegate exists, so the body can use it at once.
     */
    void onDelegateReady();
}
