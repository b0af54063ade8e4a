package androidx.customview.widget;

import app.analytics.EventReporter;

/**
 * A scheduled task; kind 7 flushes the reporter's pending events (the periodic flush).
 */
public final class d implements Runnable {
    public final int kind;
    public final Object target;

    public d(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ((EventReporter) target).flushQueue();
        }
    }
}
